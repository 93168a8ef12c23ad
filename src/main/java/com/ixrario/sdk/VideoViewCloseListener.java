/*
 * Handles how a video popup ends for one impression. Completion and cancellation both pass the
 * status string to findNextQuestion, each with its own callback, which later shows the result. An
 * error calls showQuestion with no question and the flag true.
 */
package com.ixrario.sdk;

final class VideoViewCloseListener implements VideoListener {
    final OpportunityManager owner;
    final ImpressionHolder impression;

    VideoViewCloseListener(OpportunityManager opportunityManager, ImpressionHolder impressionHolder) {
        this.owner = opportunityManager;
        this.impression = impressionHolder;
    }

    @Override
    public final void onError(Exception e) {
        OpportunityManager.showQuestion(this.owner, null, true, this.impression);
    }

    @Override
    public final void onComplete(String status) {
        new StringBuilder("PopupVideoViewDialog.OnCloseListener().onFinish(").append(status).append(")");
        // After completion, VideoViewFinishCallback shows the next question with the flag false.
        OpportunityManager.findNextQuestion(this.owner, status, this.impression, new VideoViewFinishCallback(this));
    }

    @Override
    public final void onCancel(String status) {
        new StringBuilder("PopupVideoViewDialog.OnCloseListener().onCancel(").append(status).append(")");
        // After cancellation, VideoViewCancelCallback shows the next question with the flag true.
        OpportunityManager.findNextQuestion(this.owner, status, this.impression, new VideoViewCancelCallback(this));
    }
}
