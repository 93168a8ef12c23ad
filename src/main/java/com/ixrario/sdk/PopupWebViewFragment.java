/*
 * Dialog fragment that shows a web page in a popup. newInstance stores the session, impression id,
 * auth token, URL, closable flag and listener. onActivityCreated then inflates the layout, wires
 * the WebView to the chrome client, the view client, the JavaScript bridge and the key and click
 * listeners, and either loads the URL with the impression id appended or restores the saved
 * web-view state. Closing goes through dismiss, which posts a CallbackNotifier that informs the
 * listener and removes the fragment through PopupManager. Pausing and saving pause the WebView and
 * its timers, and onActivityCreated resumes them.
 */
package com.ixrario.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import java.lang.reflect.Method;

public final class PopupWebViewFragment extends BaseDialogFragment{

    String url;
    WebView webView;
    /**
     * Decides whether the close button shows and whether the back key can close the popup; the
     * page can change it through the bridge.
     */
    boolean closable;
    ImageView closeButton;
    PopupWebViewListener listener;
    OpportunityManager session;
    String impressionId;
    String authToken;
    /**
     * Set by the page through the bridge while a video plays; it changes how a back press reports
     * the dismissal.
     */
    boolean keepOpen = false;

    public static PopupWebViewFragment newInstance(
            OpportunityManager session,
            String impressionId,
            String authToken,
            String url,
            boolean closeable,
            PopupWebViewListener listener) {
        PopupWebViewFragment f = new PopupWebViewFragment();
        f.init(session, impressionId, authToken, url, closeable, listener);
        return f;
    }

    private void init(OpportunityManager session,
                      String impressionId,
                      String authToken,
                      String url,
                      boolean closeable,
                      PopupWebViewListener listener) {
        this.session = session;
        this.impressionId = impressionId;
        this.url = url;
        this.closable = closeable;
        this.authToken = authToken;
        this.listener = listener;
        // The listener is also set on the base class's own listener field, so code in
        // BaseDialogFragment can reach it.
        super.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);

            if (savedInstanceState != null) {
                // After recreation, the new instance copies its state from the instance registered
                // in PopupManager under the saved "tag", parsed as an integer, and then registers
                // itself; a missing or non-numeric tag throws before init runs, while listener is
                // still null, so the catch below reports nothing.
                PopupWebViewFragment saved = (PopupWebViewFragment) PopupManager.get(Integer.valueOf(savedInstanceState.getString("tag")));
                init(saved.session, saved.impressionId, saved.authToken, saved.url, saved.closable, saved.listener);
                PopupManager.register(this);
            }

            // The inherited context is wrapped in DialogStyle before inflating, so the popup
            // layout takes that theme.
            Context context = new ContextThemeWrapper(this.context, R.style.DialogStyle);
            contentView = LayoutInflater.from(context).inflate(R.layout.apj_popup_webview, null);
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            webView = (WebView) contentView.findViewById(R.id.web_view);
            WebSettings settings = webView.getSettings();
            // Pages get JavaScript, automatic window opening, DOM storage, app cache, database and
            // plugins; from API 17 on, media may also play without a user gesture.
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setDomStorageEnabled(true);
            settings.setAppCacheEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setPluginState(WebSettings.PluginState.ON);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                settings.setMediaPlaybackRequiresUserGesture(false);
            }
            // The chrome client receives contentView so it can find the fullscreen and web-view
            // containers.
            webView.setWebChromeClient(new PopupChromeClient(this, webView, contentView));
            // Before API 17 a page reaches every public method of the bridge by reflection, not
            // only its @JavascriptInterface ones: there the page gets no bridge.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // The page's JavaScript reaches the bridge under the global name IxrarioSDK.
                webView.addJavascriptInterface(new PopupWebViewJavaScriptHelper(new PopupJsBridge(this)), "IxrarioSDK");
            }
            webView.setWebViewClient(new PopupWebViewClient(this, webView, contentView));
            closeButton = (ImageView) contentView.findViewById(R.id.close_button);
            closeButton.setOnClickListener(new WebViewCloseClickListener(this));
            webView.setOnKeyListener(new WebViewKeyListener(this));
            contentView.setOnKeyListener(new WebViewContentKeyListener(this));
            // This sets the initial visibility; later changes from the page go through
            // CloseButtonUpdater.
            closeButton.setVisibility(closable ? View.VISIBLE : View.INVISIBLE);

            if (savedInstanceState != null) {
                // A restored page keeps its own history and URL, so the impression id is not
                // appended a second time.
                webView.restoreState(savedInstanceState.getBundle("webViewState"));
            } else {
                if (url.contains("?")) {
                    url += "&impressionId=" + impressionId;
                } else {
                    url += "?impressionId=" + impressionId;
                }
                new StringBuilder("loading webview url: ").append(url);
                webView.loadUrl(url);
            }

            if (webView != null) {
                // Below API 11 WebView.onResume is not public, so it is called reflectively and
                // any failure is ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    webView.onResume();
                } else {
                    try {
                        Method m = WebView.class.getMethod("onResume");
                        m.invoke(webView);
                    } catch (Exception ex) {
                        // nothing we can do
                    }
                }
                // resumeTimers applies to every WebView in the process and undoes pauseTimers from
                // onPause or onSaveInstanceState.
                webView.resumeTimers();
            }

        } catch (Exception e) {
            // Any setup failure is passed to the listener instead of escaping the lifecycle
            // callback.
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    @Override
    public void onPause(View v) {
        super.onPause(v);

        if (webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.onPause();
            } else {
                try {
                    Method m = WebView.class.getMethod("onPause");
                    m.invoke(webView);
                } catch (Exception ex) {
                    // nothing we can do
                }
            }
            // pauseTimers stops JavaScript timers for every WebView in the process until
            // resumeTimers is called.
            webView.pauseTimers();
        }

        // The hosting activity is told about the pause only when it is a PopupActivity.
        if (context != null && context instanceof PopupActivity) {
            ((PopupActivity) context).onPopupPaused(this);
        }
    }

    public void dismiss(String message, boolean cancelled) {
        // Posting through the web view runs the listener and the PopupManager removal on the UI
        // thread, even when the call comes from the JavaScript bridge; webView must already exist,
        // so this requires onActivityCreated to have run.
        webView.post(new CallbackNotifier(this, cancelled, message));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle bundle = new Bundle();
        webView.saveState(bundle);
        // Stored under "webViewState", the key that onActivityCreated reads when it restores the
        // page.
        outState.putBundle("webViewState", bundle);
        // After saving, the web view is paused the same way onPause does it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        } else {
            try {
                Method m = WebView.class.getMethod("onPause");
                m.invoke(webView);
            } catch (Exception ex) {
                // nothing we can do
            }
        }
        webView.pauseTimers();
    }
}
