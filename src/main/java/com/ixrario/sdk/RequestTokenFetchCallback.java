package com.ixrario.sdk;

/**
 * Ends a request token fetch: clears the requested flag, so a later call can try again, sets the
 * ready flag and gives every queued waiter the same outcome.
 */
final class RequestTokenFetchCallback implements ErrorCallback {
    final ApiClient client;

    RequestTokenFetchCallback(ApiClient client) {
        this.client = client;
    }

    @Override
    public final void onResult(boolean success, Exception ex) {
        client.initRequested = false;
        client.requestTokenReady = success;
        client.notifyPendingCallbacks(TokenType.REQUEST_TOKEN, success, ex);
    }
}
