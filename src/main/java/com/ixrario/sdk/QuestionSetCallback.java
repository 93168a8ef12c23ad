package com.ixrario.sdk;

import com.ixrario.sdk.json.QuestionSet;

import java.util.Date;

/**
 * Handler for when an ad session's QuestionSet is received.
 */
final class QuestionSetCallback implements ResponseCallback<QuestionSet> {
	/** Back reference to the OpportunityManager that owns this */
	final OpportunityManager owner;
	
	/** Opportunity the QuestionSet relates to */
	final QuestionSetState opportunity;
	
	/** Callback to invoke with the result */
	final PreFetchCallback callback;

	/** Reference to the opportunity id */
	final String opportunityId;

	/**
	 * Creates the callback
	 * @param owner Back reference to the OpportunityManager that owns this
	 * @param opportunity Opportunity for which this QuestionSet relates
	 * @param callback Callback to invoke with the result
	 * @param opportunityId Opportunity id
	 */
	QuestionSetCallback(OpportunityManager owner, QuestionSetState opportunity, PreFetchCallback callback, String opportunityId) {
		this.owner = owner;
		this.opportunity = opportunity;
		this.callback = callback;
		this.opportunityId = opportunityId;
	}

	/**
	 * On success, loadedAt, LOADED and questionSet are all set before the callback reports true,
	 * so it sees a ready state. On failure, the state ends COMPLETED and the API error is wrapped
	 * for the callback.
	 */
	@Override
	public final void onResponse(Response<QuestionSet> response) {
		if (response.success) {
			opportunity.loadedAt = new Date();
			opportunity.advanceStatus(LoadStatus.LOADED);
			opportunity.questionSet = response.data;
			if(callback != null)
				callback.onPreFetchResult(opportunityId, true, null);
		} else {
			IxrarioClientException error = new IxrarioClientException("Got bad question result", response.error);
			
			opportunity.advanceStatus(LoadStatus.COMPLETED);
			if(callback != null)
				callback.onPreFetchResult(opportunityId, false, error);
		}
	}
}
