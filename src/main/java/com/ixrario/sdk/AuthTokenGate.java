/*
 * Runs once the client level has been checked. A failure goes straight to the caller; on success
 * it fetches the auth token only if it is not ready yet, relaying that result through
 * AuthTokenForwarder, and otherwise reports success at once. An exception thrown while starting
 * the fetch reaches the caller as a failure.
 */
package com.ixrario.sdk;

final class AuthTokenGate implements ErrorCallback {
    final ApiClient client;
    final ErrorCallback callback;

    AuthTokenGate(ApiClient client, ErrorCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public final void onResult(boolean success, Exception ex) {
        if (!success) {
            if (callback != null) {
                callback.onResult(false, ex);
            }
        } else if (!client.authTokenReady) {
            try {
                client.ensureAuthToken(new AuthTokenForwarder(this));
            } catch (Exception fetchError) {
                if (callback != null) {
                    callback.onResult(false, fetchError);
                }
            }
        } else if (callback != null) {
            callback.onResult(true, null);
        }
    }
}
