/*
 * Listener passed when a click opens the web view. Its error, close and cancel callbacks change
 * nothing on the popup, so playback stays as handleClick left it.
 */
package com.ixrario.sdk;

final class WebViewListener implements PopupWebViewListener {
    final VideoPopup popup;

    WebViewListener(VideoPopup popup){
        this.popup = popup;
    }

    @Override
    public final void onError(final Exception ex) {
        new StringBuilder().append("PopupWebViewDialog.onError(").append(ex.getMessage()).append(")");
    }

    @Override
    public final void onPopupClosed(final String url) {
        new StringBuilder().append("PopupWebViewDialog.onFinish(").append(url).append(")");
    }

    @Override
    public final void onPopupCancelled(final String url) {
        new StringBuilder().append("PopupWebViewDialog.onCancel(").append(url).append(")");
    }
}
