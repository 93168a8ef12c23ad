package com.ixrario.sdk;


/**
 * Action handler for when we want to add a new ad session with an existing QuestionSet. 
 */
final class ImpressionCreator implements PreFetchCallback {
	/** Back reference to the OpportunityManager that owns this */
	final OpportunityManager owner;
	
	/** Incentivized flag */
	final boolean incentivized;
	
	/** Cancelable flag */
	final boolean cancelable;
	
	/** Opportunity this relates to */
	final QuestionSetState opportunity;
	
	/** Callback to pass the result */
	final OpportunityCallback callback;
	
	/**
	 * Creates the handler
	 * @param owner Back reference to the OpportunityManager that owns this
	 * @param incentivized Incentivized flag
	 * @param cancelable Cancelable flag
	 * @param opportunity Opportunity this relates to
	 * @param callback Callback to pass the result
	 */
	ImpressionCreator(OpportunityManager owner, boolean incentivized, boolean cancelable, QuestionSetState opportunity, OpportunityCallback callback) {
		this.owner = owner;
		this.incentivized = incentivized;
		this.cancelable = cancelable;
		this.opportunity = opportunity;
		this.callback = callback;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ixrario.sdk.PreFetchCallback#onPreFetchResult(java.lang.String, boolean, com.ixrario.sdk.IxrarioClientException)
	 */
	@Override
	public final void onPreFetchResult(String opportunityId, boolean success, IxrarioClientException error) {
		// On success, the impression id, token and incentivized flag are saved locally under
		// category "0", version 1, before the first question is requested.
		if (success) {
			ImpressionHolder impression = new ImpressionHolder(opportunityId, incentivized, cancelable, opportunity, callback);
			owner.saveLocalAnswer("impressionid", impression.getImpressionId(), impression.getImpressionId(), "0", 1);
			owner.saveLocalAnswer("opportunityid", impression.token, impression.token, "0", 1);
			owner.saveLocalAnswer("incentivized", incentivized ? "true" : "false", incentivized ? "true" : "false", "0", 1);
			// ACTIVE is set before the question request, so ShowOpportunityAction refuses another
			// show of this state while it runs.
			opportunity.advanceStatus(LoadStatus.ACTIVE);
			owner.getNextQuestion(impression, new ActiveQuestionListener(this));
		} else {
			// On failure, the state ends COMPLETED and the caller gets the pre-fetch error with a
			// 0.0 result.
			PopupManager.setSuspended(true);
			opportunity.advanceStatus(LoadStatus.COMPLETED);
			if(callback != null)
				callback.onOpportunityResult(opportunityId, false, false, 0.0f, error);
		}
	}	
}
