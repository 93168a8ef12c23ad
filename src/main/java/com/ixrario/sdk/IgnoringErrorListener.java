package com.ixrario.sdk;

/**
 * Class that ignores errors, no-op'ing in the handler
 */
final class IgnoringErrorListener implements BaseDialogListener {
	/** Back reference to the OpportunityManager that owns this */
	final OpportunityManager owner;
	
	/**
	 * Basic constructor
	 * @param owner Back reference
	 */
	IgnoringErrorListener(OpportunityManager owner) {
		// Like NoOpErrorListener, onError discards every exception, and nothing reaches the owner.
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
