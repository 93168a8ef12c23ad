/*
 * Handles how a web popup ends for one impression. Closing and cancelling both pass the popup's
 * url to findNextQuestion, each with its own callback, which later shows the result. An error
 * calls showQuestion with no question and the flag true.
 */
package com.ixrario.sdk;

final class WebViewCloseListener implements PopupWebViewListener {
    final OpportunityManager owner;
    final ImpressionHolder impression;

    WebViewCloseListener(OpportunityManager opportunityManager, ImpressionHolder impressionHolder) {
        this.owner = opportunityManager;
        this.impression = impressionHolder;
    }

    @Override
    public final void onError(Exception e) {
        OpportunityManager.showQuestion(this.owner, null, true, this.impression);
    }

    @Override
    public final void onPopupClosed(String url) {
        new StringBuilder("PopupWebViewDialog.OnCloseListener().onFinish(").append(url).append(")");
        // After a close, WebViewFinishCallback shows the next question with the flag false.
        OpportunityManager.findNextQuestion(this.owner, url, this.impression, new WebViewFinishCallback(this));
    }

    @Override
    public final void onPopupCancelled(String url) {
        new StringBuilder("PopupWebViewDialog.OnCloseListener().onCancel(").append(url).append(")");
        // After a cancel, WebViewCancelCallback shows the next question with the flag true.
        OpportunityManager.findNextQuestion(this.owner, url, this.impression, new WebViewCancelCallback(this));
    }
}
