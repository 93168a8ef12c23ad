package com.ixrario.sdk;


import java.util.Map;

/**
 * Callback for handling UI calls to show an ad session.
 */
final class ShowOpportunityAction implements OpportunityShowListener {

	/** Reference to owner OpportunityManager */
	final OpportunityManager owner;
	
	/** Opportunity id */
	final String opportunityId;
	
	/** Cancelable flag */
	final boolean cancelable;
	
	/** Callback */
	final OpportunityCallback callback;
	
	/** Incentivized flag */
	final boolean incentivized;
	
	/** Extra parameters to send to the portal */
	final Map extras;
	
	/**
	 * Create the callback
	 * @param opportunityId Opportunity id
	 * @param cancelable Cancelable flag
	 * @param callback Callback
	 * @param incentivized Incentivized flag
	 * @param extras Extra parameters to send to the portal
	 */
	ShowOpportunityAction(OpportunityManager owner, String opportunityId, boolean cancelable, OpportunityCallback callback, boolean incentivized, Map extras) {
		this.owner = owner;
		this.opportunityId = opportunityId;
		this.cancelable = cancelable;
		this.callback = callback;
		this.incentivized = incentivized;
		this.extras = extras;
	}

	/**
	 * A first show with no prior state. It returns null and reports an error when another
	 * opportunity is active. Otherwise it returns a new state that is already ACTIVE.
	 */
	@Override
	public final QuestionSetState fetch() {
		QuestionSetState state = null;
		
		if(owner.preFetchCache.hasActiveOpportunity()) {
			IxrarioClientException error = new IxrarioClientException("another opportunity currently active");
			if(callback != null)
				callback.onOpportunityResult(opportunityId, false, false, 0.0f, error);
		} else {
			state = new QuestionSetState();
			// The state is marked ACTIVE before showOpportunity starts, so update(state) called with
			// this state is refused.
			state.advanceStatus(LoadStatus.ACTIVE);
			owner.loadAndShowOpportunity(opportunityId, state, incentivized, cancelable, extras, callback);
		}

		return state;
	}
	
	/**
	 * The order of checks decides which error the callback gets: this state active, then another
	 * active, then still loading. Only LOADED is shown. Any other status, such as COMPLETED, falls
	 * through with no callback.
	 */
	@Override
	public final QuestionSetState update(final QuestionSetState state) {
		if(state.status == LoadStatus.ACTIVE) {
			IxrarioClientException error = new IxrarioClientException("opportunity currently active");
			if(callback != null)
				callback.onOpportunityResult(opportunityId, false, false, 0.0f, error);
		} else if(owner.preFetchCache.hasActiveOpportunity()) {
			IxrarioClientException error = new IxrarioClientException("another opportunity currently active");
			if(callback != null)
				callback.onOpportunityResult(opportunityId, false, false, 0.0f, error);
		} else if(state.status == LoadStatus.LOADING) {
			IxrarioClientException error = new IxrarioClientException("opportunity already loading");
			if(callback != null)
				callback.onOpportunityResult(opportunityId, false, false, 0.0f, error);
		} else if(state.status == LoadStatus.LOADED) {
			state.advanceStatus(LoadStatus.ACTIVE);
			owner.showPreFetchedOpportunity(opportunityId, state, incentivized, cancelable, extras, callback);
		}

		// The same state object is returned whether or not it was shown.
		return state;
	}
}
