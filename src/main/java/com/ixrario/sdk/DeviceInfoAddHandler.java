/*
 * Handles the device registration reply: the body, trimmed and stripped of double quotes, becomes
 * the client's deviceId (a body of "abc" with a trailing newline gives abc), is saved to
 * preferences and committed, and is then sent as the DeviceId header. Failures reach the task's
 * callback with the response error as cause.
 */
package com.ixrario.sdk;

final class DeviceInfoAddHandler implements ResponseCallback<String> {
    final DeviceInfoAddTask task;

    DeviceInfoAddHandler(DeviceInfoAddTask task) {
        this.task = task;
    }

    @Override
    public final void onResponse(Response<String> result) {
        if (result.success) {
            new StringBuilder("deviceValues(").append(result.data.trim()).append(")");
            task.client.deviceId = result.data.trim().replace("\"", "");
            SdkUtils.putPref("deviceId", task.client.deviceId);
            SdkUtils.commitPrefs();

            if (task.callback != null) {
                task.callback.onResult(true, null);
            }
        } else {
            if (task.callback != null) {
                task.callback.onResult(false, new Exception("Unable to add DeviceInfo", result.error));

            }
        }
    }
}
