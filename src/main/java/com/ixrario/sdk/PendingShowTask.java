package com.ixrario.sdk;

import java.util.Map;

/**
 * Background task that will show an opportunity.
 */
final class PendingShowTask implements Runnable {

	/** Reference to owner OpportunityManager */
	final OpportunityManager owner;
	
	/** Opportunity id */
	final String opportunityId;
	
	/** Incentivized flag */
	final boolean incentivized;
	
	/** Cancelable flag */
	final boolean cancelable;

	/** Extra parameters to send to the portal */
	final Map params;

	/** Callback that will be invoked with the result */
	final OpportunityCallback callback;
	
	/**
	 * Create the task
	 * @param opportunityId Opportunity id
	 * @param incentivized Incentivized flag
	 */
	PendingShowTask(OpportunityManager owner, String opportunityId, boolean incentivized, boolean cancelable, Map params, OpportunityCallback callback) {
		// All values are captured here and passed unchanged to showOpportunity when the task
		// runs. The map reference is stored as is, so later changes by the caller are seen at run
		// time.
		this.owner = owner;
		this.opportunityId = opportunityId;
		this.incentivized = incentivized;
		this.cancelable = cancelable;
		this.params = params;
		this.callback = callback;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		// Runs on whichever thread executes this task.
		owner.showOpportunity(opportunityId, incentivized, cancelable, params, callback);
	}

}
