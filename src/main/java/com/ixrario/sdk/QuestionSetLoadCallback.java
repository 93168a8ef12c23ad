/*
 * Finishes a prefetch by handling the response to the request that PreFetchQuestionsTask.fetch
 * started. It writes into the state object fetch already returned and tells the task's callback,
 * if one is set.
 */
package com.ixrario.sdk;

import com.ixrario.sdk.json.QuestionSet;

import java.util.Date;

final class QuestionSetLoadCallback implements ResponseCallback<QuestionSet> {
    final PreFetchQuestionsTask parent;
    final QuestionSetState state;

    QuestionSetLoadCallback(PreFetchQuestionsTask preFetchQuestionsTask, QuestionSetState questionSetState) {
        this.parent = preFetchQuestionsTask;
        this.state = questionSetState;
    }

    @Override
    public final void onResponse(Response<QuestionSet> response) {
        // On success the state becomes LOADED and records the load time and the question set.
        // advanceStatus keeps the status as it is if it has already moved past LOADED.
        if (response.success) {
            this.state.advanceStatus(LoadStatus.LOADED);
            this.state.loadedAt = new Date();
            this.state.questionSet = response.data;
            if (this.parent.callback != null) {
                this.parent.callback.onPreFetchResult(this.parent.opportunityId, true, null);
            }
            return;
        }
        // On failure the state becomes COMPLETED, and response.error is wrapped as the cause.
        IxrarioClientException ixrarioClientException = new IxrarioClientException("Got bad question result", response.error);
        ixrarioClientException.getMessage();
        this.state.advanceStatus(LoadStatus.COMPLETED);
        if (this.parent.callback != null) {
            this.parent.callback.onPreFetchResult(this.parent.opportunityId, false, ixrarioClientException);
        }
    }
}
