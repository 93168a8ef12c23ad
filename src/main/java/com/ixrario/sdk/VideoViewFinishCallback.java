/*
 * Shows the question found after a video completes, passing it with the flag false to showQuestion
 * on the owner of the creating VideoViewCloseListener.
 */
package com.ixrario.sdk;

import com.ixrario.sdk.json.Question;

final class VideoViewFinishCallback implements QuestionCallback {
    final VideoViewCloseListener parent;

    VideoViewFinishCallback(VideoViewCloseListener videoViewCloseListener) {
        this.parent = videoViewCloseListener;
    }

    @Override
    public final void onQuestion(Question question, ImpressionHolder impressionHolder) {
        OpportunityManager.showQuestion(this.parent.owner, question, false, impressionHolder);
    }
}
