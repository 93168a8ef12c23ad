package com.ixrario.sdk;

import java.util.Map;

/**
 * A signed PUT that first ensures its token level. Errors thrown while checking tokens reach the
 * retry listener as a failed response, and the final response reaches the caller through
 * deliver.
 */
final class PutRequest implements RetryableRequest {
    final ApiClient client;
    final TokenType tokenType;
    final Map headers;
    final String path;
    final Object body;
    final Class responseType;
    final ResponseCallback callback;

    PutRequest(ApiClient client, TokenType tokenType, String path, Object body, Class responseType, ResponseCallback callback) {
        this.client = client;
        this.tokenType = tokenType;
        // Headers are never set elsewhere, so the auth callback always starts from an empty map.
        this.headers = null;
        this.path = path;
        this.body = body;
        this.responseType = responseType;
        this.callback = callback;
    }

    @Override
    public final void send(final ResponseCallback successCallback) {
        try {
            client.ensureAuthenticationLevel(tokenType, new PutAuthCallback(this, successCallback));
        } catch (Exception ex) {
            if (successCallback != null) {
                successCallback.onResponse(new Response(false, null, new ApiException("There was a problem making the PUT request", ex)));
            }
        }
    }

    @Override
    public final void deliver(Response errorResult) {
        if(callback != null) {
            callback.onResponse(errorResult);
        }
    }
}
