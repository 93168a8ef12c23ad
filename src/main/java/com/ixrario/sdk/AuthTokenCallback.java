/*
 * Final step of the auth token fetch: clears the in-flight flag, records the outcome as
 * authTokenReady and releases every caller queued for AUTH_TOKEN with that result.
 */
package com.ixrario.sdk;

final class AuthTokenCallback implements ErrorCallback {
    final ApiClient client;

    AuthTokenCallback(ApiClient client) {
        this.client = client;
    }

    @Override
    public final void onResult(boolean success, Exception ex) {
        client.authTokenRequested = false;
        client.authTokenReady = success;
        client.notifyPendingCallbacks(TokenType.AUTH_TOKEN, success, ex);
    }
}
