package com.ixrario.sdk;

/**
 * Callback passed into api requests for ending our ad sessions.
 */
final class SessionStopCallback implements ResponseCallback<String> {

	/** Back reference to the OpportunityManager that owns this */
	final OpportunityManager owner;
	
	/**
	 * Create the callback
	 * @param owner Back reference to the OpportunityManager that owns this
	 */
	SessionStopCallback(OpportunityManager owner) {
		this.owner = owner;
	}

	/**
	 * Both success and failure end here, and nothing more is done with the stop result.
	 */
	@Override
	public final void onResponse(Response<String> response) {
	}

}
