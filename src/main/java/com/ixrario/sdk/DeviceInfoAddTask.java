/*
 * Background job that registers this device: doInBackground posts the device values to device,
 * signed at REQUEST_TOKEN_PRE with no 401 resends, and DeviceInfoAddHandler handles the reply. An
 * exception thrown while starting the request goes to the callback instead; the method returns
 * null in both cases.
 */
package com.ixrario.sdk;

import com.ixrario.sdk.json.DeviceValues;

final class DeviceInfoAddTask extends BackgroundTask {
    final ApiClient client;
    final ErrorCallback callback;

    DeviceInfoAddTask(ApiClient client, ErrorCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    /**
     * Posts information about this device; the handler stores the ID the server assigns.
     */
    private Void registerDevice() {
        DeviceValues deviceValues = SdkUtils.getDeviceValues(false);

        try {
            client.performPostRequest(TokenType.REQUEST_TOKEN_PRE, "device", deviceValues, String.class, new DeviceInfoAddHandler(this), 0);
        } catch (Exception ex) {
            if (callback != null) {
                callback.onResult(false, ex);
            }
        }

        return null;
    }

    @Override
    protected final Object doInBackground() {
        return registerDevice();
    }
}
