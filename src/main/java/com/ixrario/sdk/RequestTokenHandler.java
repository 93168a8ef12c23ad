package com.ixrario.sdk;

import com.ixrario.sdk.json.RequestToken;

/**
 * Stores the request token, which signs the device requests (REQUEST_TOKEN_PRE), then registers
 * this device, or updates it when an earlier run saved its id. The request token counts as ready
 * once that device request has answered.
 */
final class RequestTokenHandler implements ResponseCallback<RequestToken> {
    final ApiClient client;
    final ErrorCallback callback;

    RequestTokenHandler(ApiClient client, ErrorCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Response<RequestToken> result) {
        if (result.success) {
            client.requestToken = result.data;
            client.preRequestTokenReady = true;
            if (SdkUtils.hasPref("deviceId")) {
                client.deviceId = SdkUtils.getPref("deviceId");
                new DeviceInfoUpdateTask(client, callback).execute(new Void[0]);
            } else {
                ApiClient.registerDeviceTask(client, callback);
            }
        } else {
            callback.onResult(false, new Exception("Unable to get RequestToken", result.error));
        }
    }
}
