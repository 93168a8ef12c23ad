package com.ixrario.sdk;

/**
 * Callback handler for getting remote settings as a prerequisite to initializing.
 * Will kick off the real initialization process.
 */
final class RemoteSettingsCallback implements ResponseCallback<SignedParams> {

	/** The OpportunityManager that owns this instance */
	final OpportunityManager owner;
	
	/**
	 * Basic constructor
	 * @param owner The OpportunityManager that owns this instance
	 */
	RemoteSettingsCallback(OpportunityManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onResponse(Response<SignedParams> response) {
		// The server address comes from the remote settings only when they arrived with a valid
		// signature. Otherwise, the bundled resource value is decrypted.
		if(response.success && response.data != null && response.data.isSignatureValid()) {
			owner.serverAddress = response.data.get("server_address");
		} else {
			owner.serverAddress = AesCrypto.decrypt(owner.activity.getResources().getString(R.string.apj_prod_server_address));
		}
		// These run on both paths, in this order, only after serverAddress is set. The device
		// fields are saved once the session starts (SessionStartCallback), when the client has
		// its tokens and device id.
		owner.startSession();
		owner.createApiClient();
	}
}
