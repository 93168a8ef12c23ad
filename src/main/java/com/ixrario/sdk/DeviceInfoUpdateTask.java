/*
 * Background job that sends device values from SdkUtils.getDeviceValuesDiff with PUT to device/
 * followed by the client's deviceId, signed at REQUEST_TOKEN_PRE with no 401 resends;
 * DeviceInfoUpdateHandler handles the reply. An exception thrown while starting the request goes
 * to the callback instead, and the method returns null.
 */
package com.ixrario.sdk;

import com.ixrario.sdk.json.DeviceValues;

final class DeviceInfoUpdateTask extends BackgroundTask {
    final ApiClient client;
    final ErrorCallback callback;

    DeviceInfoUpdateTask(ApiClient client, ErrorCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    /**
     * Sends the current information about this device to the server.
     */
    private Void updateDeviceInfo() {
        DeviceValues deviceValues = SdkUtils.getDeviceValuesDiff();
        try {
            client.performPutRequest(TokenType.REQUEST_TOKEN_PRE, "device/" + client.deviceId, deviceValues, String.class, new DeviceInfoUpdateHandler(this), 0);
        } catch (Exception ex) {
            if (callback != null) {
                callback.onResult(false, ex);
            }
        }

        return null;
    }

    @Override
    protected final Object doInBackground() {
        return updateDeviceInfo();
    }
}
