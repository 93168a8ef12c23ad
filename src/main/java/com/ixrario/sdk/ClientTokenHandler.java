/*
 * Handles the client token response: on success the token reaches the client before the caller is
 * told; on failure the response error becomes the cause.
 */
package com.ixrario.sdk;

import com.ixrario.sdk.json.ClientToken;

/**
 * Stores the client token, and saves it with its secret for the next run's ApiClient.
 */
final class ClientTokenHandler implements ResponseCallback<ClientToken> {
    final ApiClient client;
    final ErrorCallback callback;

    ClientTokenHandler(ApiClient client, ErrorCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Response<ClientToken> result) {
        if (result.success) {
            client.clientToken = result.data;
            // Both values are committed before the callback, so the saved token and secret are in
            // place when the caller continues.
            SdkUtils.putPref("clientToken", result.data.getToken());
            SdkUtils.putPref("clientSecret", result.data.getSecret());
            SdkUtils.commitPrefs();
            callback.onResult(true, null);
        } else {
            callback.onResult(false, new Exception("Unable to get ClientToken", result.error));
        }
    }
}
