package com.ixrario.sdk;


/**
 * Callback for receiving an result of an ad questions eligibility. 
 */
final class FloatResultCallback implements ResponseCallback<String> {

	/** Back reference to the OpportunityManager that owns this */
	final OpportunityManager owner;
	
	/** Impression this relates to */
	final ImpressionHolder impression;
	
	/**
	 * Create the callback
	 * @param owner Back reference to the OpportunityManager that owns this
	 * @param impression Impression this relates to
	 */
	FloatResultCallback(OpportunityManager owner, ImpressionHolder impression) {
		this.owner = owner;
		this.impression = impression;
	}

	@Override
	public final void onResponse(Response<String> response) {
		// The loading flag and COMPLETED are set first, whatever the response.
		PopupManager.setSuspended(true);
		impression.adSession.advanceStatus(LoadStatus.COMPLETED);
		
		if (response.success) {
			try {
				// Data of " 2.5 " reports 2.5. Unparseable or null data, and a failed request,
				// still report success true with 0.0.
				float result = Float.parseFloat(response.data.trim());
				if(impression.callback != null)
					impression.callback.onOpportunityResult(impression.token, true, false, result, null);
			} catch (Exception e){
				if(impression.callback != null)
					impression.callback.onOpportunityResult(impression.token, true, false, 0.0f, null);
			}
		} else {
			if(impression.callback != null)
				impression.callback.onOpportunityResult(impression.token, true, false, 0.0f, null);
		}
	}
}
