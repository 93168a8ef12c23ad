/*
 * Receives the outcome of a web view opened from a tapped link in the registration dialog; each
 * callback builds a message string from the error or token and does nothing else.
 */
package com.ixrario.sdk;

final class LinkCallback implements PopupWebViewListener {
    final LinkSpan linkSpan;
    LinkCallback(LinkSpan linkSpan) { this.linkSpan = linkSpan; }
    @Override
    public final void onError(Exception error) {
        new StringBuilder("PopupWebViewDialog.onError(").append(error.getMessage()).append(")");
    }
    @Override
    public final void onPopupClosed(String token) {
        new StringBuilder("PopupWebViewDialog.onFinish(").append(token).append(")");
    }
    @Override
    public final void onPopupCancelled(String token) {
        new StringBuilder("PopupWebViewDialog.onCancel(").append(token).append(")");
    }
}
