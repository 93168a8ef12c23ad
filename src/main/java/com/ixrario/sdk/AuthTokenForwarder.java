/*
 * Relays the auth token fetch result from the AUTH_TOKEN queue to the caller wrapped by
 * AuthTokenGate; a null caller drops it.
 */
package com.ixrario.sdk;

final class AuthTokenForwarder implements ErrorCallback {
    final AuthTokenGate parent;

    AuthTokenForwarder(AuthTokenGate parent) {
        this.parent = parent;
    }

    @Override
    public final void onResult(boolean authTokenSuccess, Exception ex) {
        if (parent.callback != null) {
            parent.callback.onResult(authTokenSuccess, ex);
        }
    }
}
