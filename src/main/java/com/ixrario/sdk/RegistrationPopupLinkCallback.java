/*
 * Receives the outcome of the web view opened from a form link. None of its handlers acts on the
 * dialog or its callback, so an error, close or cancel in that web view leaves the form as it was.
 */
package com.ixrario.sdk;

final class RegistrationPopupLinkCallback implements PopupWebViewListener {

    final RegistrationPopupLinkSpan linkSpan;

    RegistrationPopupLinkCallback(RegistrationPopupLinkSpan linkSpan) {
        this.linkSpan = linkSpan;
    }

    @Override
    public void onError(Exception error) {
        new StringBuilder("PopupWebViewDialog.onError(").append(error.getMessage()).append(")");
    }

    @Override
    public void onPopupClosed(String returnURL) {
        new StringBuilder("PopupWebViewDialog.onFinish(").append(returnURL).append(")");
    }

    @Override
    public void onPopupCancelled(String returnURL) {
        new StringBuilder("PopupWebViewDialog.onCancel(").append(returnURL).append(")");
    }
}
