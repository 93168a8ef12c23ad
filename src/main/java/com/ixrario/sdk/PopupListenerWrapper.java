package com.ixrario.sdk;

/**
 * Dialog listener wrapper.
 */
final class PopupListenerWrapper implements RegistrationListener {
	/** Reference to the OpportunityManager this is associated with */
	final OpportunityManager owner;
	
	/** Listener to wrap around */
	final RegistrationListener listener;
	
	/**
	 * Create the wrapper for a RegistrationDialog
	 * @param owner Owning OpportunityManager
	 * @param listener Listener wrapping around
	 */
	PopupListenerWrapper(OpportunityManager owner, RegistrationListener listener) {
		// Each RegistrationListener call is passed through unchanged to the wrapped listener.
		this.owner = owner;
		this.listener = listener;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ixrario.sdk.RegistrationListener#onDismissed(com.ixrario.sdk.RegistrationDialog)
	 */
	@Override
	public final void onDismissed(RegistrationDialog dialog) {
		// listener may be null; each callback then does nothing, so a dialog can run with no one
		// observing it.
		if(listener != null)
			listener.onDismissed(dialog);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ixrario.sdk.RegistrationListener#onAnswered(com.ixrario.sdk.RegistrationDialog, java.lang.String)
	 */
	@Override
	public final void onAnswered(RegistrationDialog dialog, final String answer) {
		if(listener != null)
			listener.onAnswered(dialog, answer);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ixrario.sdk.RegistrationListener#onError(java.lang.Exception)
	 */
	@Override
	public final void onError(Exception e) {
		if(listener != null)
			listener.onError(e);
	}
}
