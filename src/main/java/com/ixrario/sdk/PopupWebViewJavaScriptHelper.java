/*
 * Bridges a page's JavaScript calls to the SDK. Each of the eight exposed methods passes its
 * arguments unchanged to the Listener given at construction and returns whatever the listener
 * returns. The helper keeps no state besides that listener, so every check, thread change and
 * decision lies with the Listener's implementation.
 */
package com.ixrario.sdk;

import android.webkit.JavascriptInterface;

/**
 * The object that a web view question's page reaches as "IxrarioSDK". The page's calls arrive on
 * a thread of the web view, not the UI thread, and are handed on to the listener.
 */
final class PopupWebViewJavaScriptHelper {

    /**
     * Implemented by the code that hosts the page; its methods match the bridge's methods one for
     * one.
     */
    interface Listener {
        String getSessionToken();

        void closePopup(String message);

        void showVideo(String url, boolean allowPause, boolean allowSeekForward, boolean allowSeekBack, boolean showFullscreen, boolean allowResume);

        void setCloseButtonVisible(boolean visible);

        String getAuthToken();

        void onVideoCancelledUrl(String message);

        void setVideoPlaying(boolean playing);

        String getImpressionId();
    }

    final Listener listener;

    PopupWebViewJavaScriptHelper(Listener listener) {
        this.listener = listener;
    }

    /**
     * On current Android versions, a page's script can call only the methods that carry this
     * annotation; without it, the method is hidden from the page.
     */
    @JavascriptInterface
    public String getSessionToken() {
        return listener.getSessionToken();
    }

    @JavascriptInterface
    public void closePopup(String message) {
        listener.closePopup(message);
    }

    @JavascriptInterface
    public void showVideo(String url, boolean allowPause, boolean allowSeekForward, boolean allowSeekBack, boolean showFullscreen, boolean allowResume) {
        listener.showVideo(url, allowPause, allowSeekForward, allowSeekBack, showFullscreen, allowResume);
    }

    @JavascriptInterface
    public void setCloseButtonVisible(boolean visible) {
        listener.setCloseButtonVisible(visible);
    }

    @JavascriptInterface
    public String getAuthToken() {
        return listener.getAuthToken();
    }

    @JavascriptInterface
    public void onVideoCancelledUrl(String message) {
        listener.onVideoCancelledUrl(message);
    }

    @JavascriptInterface
    public void setVideoPlaying(boolean playing) {
        listener.setVideoPlaying(playing);
    }

    @JavascriptInterface
    public String getImpressionId() {
        return listener.getImpressionId();
    }
}
