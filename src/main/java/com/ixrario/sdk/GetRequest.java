/*
 * Holds what a GET needs across resends: RetryingResponseHandler may call send again after a 401,
 * which re-runs the token check and signs afresh, and it passes its final result to deliver.
 */
package com.ixrario.sdk;

import java.util.Map;

/**
 * A signed GET that first ensures its token level. send sends it, and
 * deliver hands the final response, successful or not, to the caller.
 */
final class GetRequest implements RetryableRequest {
    final ApiClient client;
    final TokenType tokenType;
    /**
     * Always null from the constructor, so GetAuthCallback starts from an empty header map.
     */
    final Map headers;
    final String path;
    final Class responseType;
    final ResponseCallback callback;

    GetRequest(ApiClient client, TokenType tokenType, String path, Class responseType, ResponseCallback callback) {
        this.client = client;
        this.tokenType = tokenType;
        this.headers = null;
        this.path = path;
        this.responseType = responseType;
        this.callback = callback;
    }

    /**
     * successCallback is the RetryingResponseHandler, so an exception from the token check becomes
     * a failed Response that goes through the retry check too.
     */
    @Override
    public final void send(final ResponseCallback successCallback) {
        try {
            client.ensureAuthenticationLevel(tokenType, new GetAuthCallback(this, successCallback));
        } catch (Exception ex) {
            if (successCallback != null) {
                successCallback.onResponse(new Response(false, null, new ApiException("There was a problem making the GET request", ex)));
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
