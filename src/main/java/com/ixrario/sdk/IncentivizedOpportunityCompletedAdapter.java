/*
 * Adapts an IncentivizedOpportunityCompletedCallback to OpportunityCallback by forwarding all five
 * result values unchanged. When the wrapped callback is null, each result is dropped.
 */
package com.ixrario.sdk;

final class IncentivizedOpportunityCompletedAdapter implements OpportunityCallback {
	final IxrarioClient.IncentivizedOpportunityCompletedCallback callback;

	IncentivizedOpportunityCompletedAdapter(IxrarioClient.IncentivizedOpportunityCompletedCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onOpportunityResult(String opportunityId, boolean success, boolean incentivized, float incentivizedReward, IxrarioClientException exception) {
		if (this.callback != null) {
			this.callback.OnCompleted(opportunityId, success, incentivized, incentivizedReward, exception);
		}
	}
}
