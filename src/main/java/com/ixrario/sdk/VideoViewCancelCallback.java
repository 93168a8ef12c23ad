/*
 * Shows the question found after a video is cancelled, passing it with the flag true, unlike the
 * finish path, to showQuestion on the owner of the creating VideoViewCloseListener.
 */
package com.ixrario.sdk;

import com.ixrario.sdk.json.Question;

final class VideoViewCancelCallback implements QuestionCallback {
    final VideoViewCloseListener parent;

    VideoViewCancelCallback(VideoViewCloseListener videoViewCloseListener) {
        this.parent = videoViewCloseListener;
    }

    @Override
    public final void onQuestion(Question question, ImpressionHolder impressionHolder) {
        OpportunityManager.showQuestion(this.parent.owner, question, true, impressionHolder);
    }
}
