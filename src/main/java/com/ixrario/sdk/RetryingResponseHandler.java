/*
 * Retry policy shared by every signed request. A failed response with HTTP 401 while attempts is
 * below maxRetries clears the request and auth tokens and their ready flags, counts the attempt
 * and sends the same request again with this handler as listener; any other result is delivered.
 * The client token is left in place.
 */
package com.ixrario.sdk;

import java.util.concurrent.atomic.AtomicInteger;

final class RetryingResponseHandler implements ResponseCallback {
    final ApiClient client;
    final AtomicInteger attempts;
    final int maxRetries;
    final RetryableRequest request;

    RetryingResponseHandler(ApiClient client, AtomicInteger attempts, int maxRetries, RetryableRequest request) {
        this.client = client;
        this.attempts = attempts;
        this.maxRetries = maxRetries;
        this.request = request;
    }

    @Override
    public final void onResponse(Response result) {
        try {
            // The error is read only for failed results. With maxRetries 2: 401 at attempts 0
            // resends (1), 401 resends (2), and a third 401 is delivered since 2 < 2 fails.
            if(!(!result.success && result.error.httpStatus == 401 && attempts.get() < maxRetries)) {
                if(request != null) {
                    request.deliver(result);
                }
            } else {
                client.requestTokenReady = false;
                client.preRequestTokenReady = false;
                client.requestToken = null;
                client.authTokenReady = false;
                client.authToken = null;
                // The counter is shared by all sends of this request because the same handler is
                // reused.
                int attempt = attempts.incrementAndGet();
                new StringBuilder("processWebResult(Request failed due to a token error, clearing tokens and retrying, retry: ").append(attempt).append(" of ").append(maxRetries).append(")");
                request.send(this);
            }
        } catch(Exception ex) {
            // If delivering or resending throws, the request's own callback gets a failed Response
            // with that exception as cause.
            if(request != null) {
                request.deliver(new Response(false, null, new ApiException("There was a problem making the PUT request", new SdkException("The request was made, but there was a problem processing the result", ex))));
            }
        }
    }
}
