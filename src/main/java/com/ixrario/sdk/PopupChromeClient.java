/*
 * Handles browser-chrome events for the popup web view. Most callbacks keep WebChromeClient's
 * default behaviour; JavaScript alerts become SDK alert dialogs, and HTML5 fullscreen video is
 * shown by hiding the web view container and placing the page's custom view in a fullscreen
 * container inside the popup's root view. onShowCustomView and onHideCustomView share customView,
 * customViewCallback and the two containers, so a hide only acts after a show has set them. The
 * media-player listener methods are attached to a focused VideoView but do no work of their own.
 */
package com.ixrario.sdk;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

public final class PopupChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {

    /**
     * The fragment whose session, impression id and auth token are passed to alert dialogs.
     */
    private PopupWebViewFragment popupFragment;
    private WebView webView;
    /**
     * Root view of the popup layout; the fullscreen and web-view containers are looked up in it.
     */
    private View rootView;

    /**
     * Set by onShowCustomView; a non-null customView means fullscreen content is currently
     * showing.
     */
    private LinearLayout fullscreenContainer;
    private View customView;
    private View webViewContainer;
    private CustomViewCallback customViewCallback;

    public PopupChromeClient(PopupWebViewFragment popupFragment, WebView webView, View rootView) {
        super();
        this.popupFragment = popupFragment;
        this.webView = webView;
        this.rootView = rootView;
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        new StringBuilder("onConsoleMessage(").append(consoleMessage.message()).append(")");
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        return super.onCreateWindow(view, dialog, userGesture, resultMsg);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call the
        // completion listener.
        return false;
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        // Without a prior show the containers and callback are still null, so nothing is restored.
        if (customView != null) {
            // Brings the page back, hides the fullscreen container and detaches the video view
            // from it.
            webViewContainer.setVisibility(View.VISIBLE);
            fullscreenContainer.setVisibility(View.INVISIBLE);
            customView.setVisibility(View.GONE);
            fullscreenContainer.removeView(customView);
            // Telling WebView the custom view is gone lets the page leave its fullscreen state;
            // clearing customView afterwards lets the next show request be accepted.
            customViewCallback.onCustomViewHidden();
            customView = null;
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        new StringBuilder("onJsAlert(").append(url).append(", ").append(message).append(")");
        PopupWebViewFragment fragment = popupFragment;
        // Wraps the JsResult so the dialog's outcome decides how the page's alert call returns.
        JsAlertCallback callback = new JsAlertCallback(this, result);
        OpportunityManager session = fragment.session;
        String impressionId = fragment.impressionId;
        String authToken = fragment.authToken;
        new StringBuilder("showAlertView(").append(impressionId).append(", ").append(message).append(")");
        // The alert message is of type ALERT and carries only the page's text; the remaining
        // fields are null or false.
        session.showDialog(RegistrationDialog.newInstance(session, impressionId, authToken,
                new AlertMessage(AlertMessage.MessageType.ALERT, "alert", null, null, null, null, null, false, message, null),
                true, new PopupListenerWrapper(session, callback)));
        // Returning true tells WebView the alert is handled here, so it shows no default dialog
        // and waits until the JsResult is confirmed or cancelled.
        return true;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        super.onPermissionRequest(request);
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        super.onPermissionRequestCanceled(request);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public void onRequestFocus(WebView view) {
        super.onRequestFocus(view);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The requested orientation is ignored; this variant behaves exactly like the two-argument
        // one.
        onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        // Only one custom view can show at a time: a second request is refused by reporting it
        // hidden at once.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        customView = view;
        // The containers are looked up again on every show, so the root layout must contain both
        // ids.
        fullscreenContainer = (LinearLayout) rootView.findViewById(R.id.fullscreen_video_container);
        webViewContainer = rootView.findViewById(R.id.web_view_container);
        customViewCallback = callback;
        // INVISIBLE keeps the web view's space in the layout while the fullscreen container covers
        // it.
        webViewContainer.setVisibility(View.INVISIBLE);

        // Only when the custom view is a FrameLayout whose focused child is a VideoView does this
        // client become that video's prepare, completion and error listener.
        if (view instanceof FrameLayout) {
            if (((FrameLayout)view).getFocusedChild() instanceof VideoView) {
                VideoView videoView = (VideoView)((FrameLayout)view).getFocusedChild();
                videoView.setOnPreparedListener(this);
                videoView.setOnCompletionListener(this);
                videoView.setOnErrorListener(this);
            }
        }

        fullscreenContainer.setVisibility(View.VISIBLE);
        // Index 0 places the custom view first among the container's children, and MATCH_PARENT
        // makes it fill the container.
        fullscreenContainer.addView(customView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
