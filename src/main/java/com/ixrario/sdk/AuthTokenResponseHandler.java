/*
 * Handles the token/authorize reply: on success it stores the AuthToken on the client before
 * signalling, so the callback that marks the level ready finds the token in place; on failure it
 * reports an exception whose cause is the response's error.
 */
package com.ixrario.sdk;

import com.ixrario.sdk.json.AuthToken;

final class AuthTokenResponseHandler implements ResponseCallback<AuthToken> {
    final ApiClient client;
    final ErrorCallback callback;

    AuthTokenResponseHandler(ApiClient client, ErrorCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Response<AuthToken> result) {
        if (result.success) {
            new StringBuilder("authToken(").append(result.data.getToken()).append(" ").append(result.data.getSecret()).append(")");
            client.authToken = result.data;
            callback.onResult(true, null);
        } else {
            callback.onResult(false, new Exception("Unable to get AuthToken", result.error));
        }
    }
}
