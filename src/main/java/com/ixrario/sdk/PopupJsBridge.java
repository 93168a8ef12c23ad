/*
 * Implements the listener behind the JavaScript helper that is exposed to the popup page. It reads
 * session data from the fragment, closes the popup and toggles its close button, and opens a video
 * dialog whose results return to the page through VideoCallbackBridge. Close-button changes are
 * posted through the web view so they run on the UI thread.
 */
package com.ixrario.sdk;

final class PopupJsBridge implements PopupWebViewJavaScriptHelper.Listener {

    final PopupWebViewFragment fragment;

    PopupJsBridge(PopupWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public String getSessionToken() {
        return fragment.session.getAuthToken();
    }

    @Override
    public void closePopup(String message) {
        // Passes cancelled as true, so the popup's listener receives onPopupCancelled with this
        // message.
        fragment.dismiss(message, true);
    }

    @Override
    public void showVideo(String url, boolean allowPause, boolean allowSeekForward, boolean allowSeekBack, boolean showFullscreen, boolean allowResume) {
        OpportunityManager session = fragment.session;
        String impressionId = fragment.impressionId;
        String authToken = fragment.authToken;
        VideoCallbackBridge listener = new VideoCallbackBridge(this);
        new StringBuilder("showVideoView(").append(impressionId).append(", ").append(url).append(")");
        // The video dialog reuses the popup's session, impression id and auth token, and reports
        // back through the bridge listener created above.
        BaseDialogFragment f = VideoPopup.create(session, impressionId, authToken, url, allowPause, allowSeekForward, allowSeekBack, showFullscreen, allowResume, listener);
        session.showDialog(f);
    }

    @Override
    public void setCloseButtonVisible(boolean visible) {
        // The flag is set before posting, so the updater reads the new value when it runs.
        fragment.closable = visible;
        fragment.webView.post(new CloseButtonUpdater(this));
    }

    @Override
    public String getAuthToken() {
        return fragment.authToken;
    }

    @Override
    public void onVideoCancelledUrl(String message) {
        // Passes cancelled as false, so the listener receives onPopupClosed even though the video
        // was cancelled.
        fragment.dismiss(message, false);
    }

    @Override
    public void setVideoPlaying(boolean playing) {
        // WebViewKeyListener reads this flag: while a video plays, a back press dismisses the
        // popup as closed instead of cancelled.
        fragment.keepOpen = playing;
    }

    @Override
    public String getImpressionId() {
        return fragment.impressionId;
    }
}
