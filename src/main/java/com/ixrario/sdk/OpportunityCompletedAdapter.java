/*
 * Adapts an OpportunityCompletedCallback to OpportunityCallback, forwarding the id, success flag,
 * incentivized flag and exception but not the reward. When the wrapped callback is null, results
 * are ignored.
 */
package com.ixrario.sdk;

final class OpportunityCompletedAdapter implements OpportunityCallback {
	final IxrarioClient.OpportunityCompletedCallback callback;

	OpportunityCompletedAdapter(IxrarioClient.OpportunityCompletedCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onOpportunityResult(String opportunityId, boolean success, boolean incentivized, float incentivizedReward, IxrarioClientException exception) {
		if (this.callback != null) {
			this.callback.OnCompleted(opportunityId, success, incentivized, exception);
		}
	}
}
