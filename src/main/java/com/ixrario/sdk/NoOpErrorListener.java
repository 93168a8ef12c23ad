package com.ixrario.sdk;

/**
 * Class that supports nothing, but must receive an error result
 */
final class NoOpErrorListener implements BaseDialogListener {
	/** Back reference to the OpportunityManager that owns this */
	final OpportunityManager owner;
	
	/**
	 * Basic constructor
	 * @param owner Back reference
	 */
	NoOpErrorListener(OpportunityManager owner) {
		// Every error passed to onError is discarded. This serves callers that must supply a
		// BaseDialogListener.
		this.owner = owner;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ixrario.sdk.BaseDialogListener#onError(java.lang.Exception)
	 */
	@Override
	public final void onError(Exception e) {
	}
}
