/*
 * Runs in the background and records the device values, the client token and the device id as
 * fields on the owning OpportunityManager.
 */
package com.ixrario.sdk;

import java.util.Map;

final class DeviceInfoTask extends BackgroundTask {
    final OpportunityManager owner;

    DeviceInfoTask(OpportunityManager opportunityManager) {
        this.owner = opportunityManager;
    }

    @Override
    protected final Object doInBackground() {
        // Each device value is stored under a "device." prefix, with the same string in both value
        // arguments and a final argument of 1.
        for (Map.Entry entry : SdkUtils.getDeviceValues(true).entrySet()) {
            OpportunityManager.addField(this.owner, "device." + entry.getKey(), (String) entry.getValue(), (String) entry.getValue(), "0", 1);
        }
        // The client id and device id pass 0 as the final argument instead.
        OpportunityManager.addField(this.owner, "clientid", this.owner.apiClient.clientToken.getToken().toString(), this.owner.apiClient.clientToken.getToken().toString(), "0", 0);
        OpportunityManager.addField(this.owner, "deviceid", this.owner.apiClient.deviceId.toString(), this.owner.apiClient.deviceId.toString(), "0", 0);
        return null;
    }
}
