/*
 * Handles the device update reply. A 404 starts a new registration with the same callback and
 * still reports this update as failed, so that callback may be called again when the registration
 * finishes. Other failures only report the error, with the response error as cause.
 */
package com.ixrario.sdk;

final class DeviceInfoUpdateHandler implements ResponseCallback<String> {
    final DeviceInfoUpdateTask task;

    DeviceInfoUpdateHandler(DeviceInfoUpdateTask task) {
        this.task = task;
    }

    @Override
    public final void onResponse(Response<String> result) {
        if (result.success) {
            new StringBuilder("deviceValues(").append(result.data.trim()).append(")");
            if (task.callback != null) {
                task.callback.onResult(true, null);
            }
        } else {
            if (result.error.httpStatus == 404) {
                ApiClient.registerDeviceTask(task.client, task.callback);
            }
            if (task.callback != null) {
                task.callback.onResult(false, new Exception("Unable to update DeviceInfo", result.error));
            }
        }
    }
}
