package com.ixrario.sdk;

final class WebViewCloseListener implements PopupWebViewListener {
    final OpportunityManager owner;
    final ImpressionHolder callback;

    WebViewCloseListener(OpportunityManager opportunityManager, ImpressionHolder impressionHolder) {
        this.owner = opportunityManager;
        this.callback = impressionHolder;
    }

    @Override
    public final void onError(Exception e) {
        OpportunityManager.showQuestion(this.owner, null, true, this.callback);
    }

    @Override
    public final void onPopupClosed(String str) {
        new StringBuilder("PopupWebViewDialog.OnCloseListener().onFinish(").append(str).append(")");
        OpportunityManager.findNextQuestion(this.owner, str, this.callback, new WebViewFinishCallback(this));
    }

    @Override
    public final void onPopupCancelled(String str) {
        new StringBuilder("PopupWebViewDialog.OnCloseListener().onCancel(").append(str).append(")");
        OpportunityManager.findNextQuestion(this.owner, str, this.callback, new WebViewCancelCallback(this));
    }
}
