/*
 * Reacts to two broadcast actions. The first builds a LicenseService from the application context
 * and, if the intent carries a NativeDelegate extra, passes it to LicenseRequest. The second binds
 * the license service through the helper kept from the first.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixbevex.tech.AndroidUtils;
import com.ixbevex.tech.NativeDelegate;

public class ActionReceiver extends BroadcastReceiver {
    private LicenseService helper;
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if("rjEkt4WF6R9TS9DrwTqe".equals(action)) {
            // Create a new service helper.
            helper = new LicenseService(AndroidUtils.GetApplicationContext());
            NativeDelegate delegate = (NativeDelegate) intent.getSerializableExtra("Y5xNuWnU3OmeH5vOKV9i");
            if (delegate != null) {
                LicenseRequest.setDelegate(delegate);
            }

        }
        else if("7cPtCOasiSAYMshuQBgf".equals(action)) {
            // This uses the helper stored by an earlier first-action broadcast on this same
            // receiver instance.
            helper.bindLicenseService();
        }
    }
}
