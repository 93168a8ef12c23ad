package com.ixrario.sdk;

/**
 * Callback for AnswerHandler
 */
final class AnswerResultCallback implements ResponseCallback<String> {

	/** Back reference to the OpportunityManager that owns this */
	final OpportunityManager owner;
	
	/** Callback to pass the result */
	final ServerCallback callback;
	
	/**
	 * Create the callback
	 * @param owner Back reference to the OpportunityManager that owns this
	 * @param callback Callback to pass the result
	 */
	AnswerResultCallback(OpportunityManager owner, ServerCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	/**
	 * A failure becomes onServerResult(null). A non-null ServerCallback therefore hears back
	 * exactly once, with either the data or null.
	 */
	@Override
	public final void onResponse(Response<String> response) {
		if (response.success) {
			if(callback != null)
				callback.onServerResult(response.data);
		} else {
			if(callback != null)
				callback.onServerResult(null);
		}
	}
}
