package com.ixrario.sdk;

/**
 * Silent error handler for a Ixrario request.
 */
final class SilentStringCallback implements ResponseCallback<String> {

	/** Back reference to the OpportunityManager that owns this */
	final OpportunityManager owner;
	
	/**
	 * Constructor
	 * @param owner Back reference to the OpportunityManager that owns this
	 */
	SilentStringCallback(OpportunityManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onResponse(Response<String> response) {
		// The response is consumed without effect. A failure's error is neither reported nor
		// rethrown.
		if(!response.success) {
			ApiException error = response.error;
		}
	}

}
