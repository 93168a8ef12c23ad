/*
 * Loads an opportunity's question set before it is shown, and reports each outcome through an
 * optional PreFetchCallback. fetch creates a fresh QuestionSetState and sends the request. Its
 * QuestionSetLoadCallback later fills that same state object in place and moves its status on.
 * update takes a state that already exists, reports on its status and starts no request. When
 * callback is null, the outcome is only recorded in the state.
 */
package com.ixrario.sdk;

import com.ixrario.sdk.json.QuestionSet;

final class PreFetchQuestionsTask implements OpportunityShowListener {
    final OpportunityManager owner;
    final String opportunityId;
    final boolean incentivized;
    final PreFetchCallback callback;

    PreFetchQuestionsTask(OpportunityManager opportunityManager, String opportunityId, boolean incentivized, PreFetchCallback preFetchCallback) {
        this.owner = opportunityManager;
        this.opportunityId = opportunityId;
        this.incentivized = incentivized;
        this.callback = preFetchCallback;
    }

    /**
     * Returns the new state whether or not the request could be started. Only a start failure is
     * reported from here; the response itself is reported by QuestionSetLoadCallback.
     */
    @Override
    public final QuestionSetState fetch() {
        QuestionSetState result;
        IxrarioClientException ixrarioClientException;
        new StringBuilder("preFetchQuestionsForOpportunity(").append(this.opportunityId).append(").add()");
        QuestionSetState state = new QuestionSetState();
        state.advanceStatus(LoadStatus.LOADING);
        try {
            ApiClient apiClient = this.owner.apiClient;
            StringBuilder stringBuilder = new StringBuilder("opportunity?opportunityId=");
            stringBuilder = stringBuilder.append(this.opportunityId).append("&incentivized=");
            // Builds a path such as opportunity?opportunityId=42&incentivized=true and requests it
            // with the auth token. The callback gets the same state object that is returned.
            apiClient.getJson(TokenType.AUTH_TOKEN, stringBuilder.append(this.incentivized ? "true" : "false").toString(), QuestionSet.class, new QuestionSetLoadCallback(this, state));
            result = state;
        } catch (Exception e) {
            // When the request cannot be started, the state is marked COMPLETED and failure is
            // reported. The caller still receives the state.
            ixrarioClientException = new IxrarioClientException("unable to get questions", e);
            ixrarioClientException.getMessage();
            state.advanceStatus(LoadStatus.COMPLETED);
            if (this.callback != null) {
                this.callback.onPreFetchResult(this.opportunityId, false, ixrarioClientException);
                result = state;
            } else {
                result = state;
            }
        }
        return result;
    }

    /**
     * Leaves the state unchanged. ACTIVE and LOADING report failure, LOADED reports success, and
     * COMPLETED reports nothing at all.
     */
    @Override
    public final QuestionSetState update(QuestionSetState questionSetState) {
        new StringBuilder("preFetchQuestionsForOpportunity(").append(this.opportunityId).append(").update()");
        if (questionSetState.status == LoadStatus.ACTIVE) {
            IxrarioClientException ixrarioClientException = new IxrarioClientException("opportunity already active");
            ixrarioClientException.getMessage();
            if (this.callback != null) {
                this.callback.onPreFetchResult(this.opportunityId, false, ixrarioClientException);
            }
        } else if (questionSetState.status == LoadStatus.LOADING) {
            IxrarioClientException ixrarioClientException = new IxrarioClientException("opportunity already loading");
            ixrarioClientException.getMessage();
            if (this.callback != null) {
                this.callback.onPreFetchResult(this.opportunityId, false, ixrarioClientException);
            }
        } else if (questionSetState.status == LoadStatus.LOADED) {
            new StringBuilder("preFetchQuestionsForOpportunity(").append(this.opportunityId).append(").update(already loaded, ready to show)");
            if (this.callback != null) {
                this.callback.onPreFetchResult(this.opportunityId, true, null);
            }
        }
        return questionSetState;
    }
}
