package com.ixrario.sdk;

final class VideoViewCloseListener implements VideoListener {
    final OpportunityManager owner;
    final ImpressionHolder callback;

    VideoViewCloseListener(OpportunityManager opportunityManager, ImpressionHolder impressionHolder) {
        this.owner = opportunityManager;
        this.callback = impressionHolder;
    }

    @Override
    public final void onError(Exception e) {
        OpportunityManager.showQuestion(this.owner, null, true, this.callback);
    }

    @Override
    public final void onComplete(String str) {
        new StringBuilder("PopupVideoViewDialog.OnCloseListener().onFinish(").append(str).append(")");
        OpportunityManager.findNextQuestion(this.owner, str, this.callback, new VideoViewFinishCallback(this));
    }

    @Override
    public final void onCancel(String str) {
        new StringBuilder("PopupVideoViewDialog.OnCloseListener().onCancel(").append(str).append(")");
        OpportunityManager.findNextQuestion(this.owner, str, this.callback, new VideoViewCancelCallback(this));
    }
}
