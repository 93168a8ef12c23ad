package com.ixrario.sdk;

/**
 * Ends a client token fetch: clears the requested flag, so a later call can try again, sets the
 * ready flag and gives every queued waiter the same outcome.
 */
final class ClientTokenFetchCallback implements ErrorCallback {
    final ApiClient client;

    ClientTokenFetchCallback(ApiClient client) {
        this.client = client;
    }

    @Override
    public final void onResult(boolean success, Exception ex) {
        client.clientTokenRequested = false;
        client.clientTokenReady = success;
        client.notifyPendingCallbacks(TokenType.CLIENT_TOKEN, success, ex);
    }
}
