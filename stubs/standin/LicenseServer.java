// Stand-in for the store's licence server: not the real licence server; it refuses every check.
package standin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.LicenseResultStub;
import unnamed.LicensingStub;

/**
 * Bound with the action com.android.vending.licensing.ILicensingService. Every check is answered
 * with the not-licensed code and no signed data.
 */
public class LicenseServer extends Service {
    static final int NOT_LICENSED = 0x1;

    @Override
    public IBinder onBind(Intent intent) {
        return new LicensingStub() {
            @Override
            public void checkLicense(long nonce, String packageName, LicenseResultStub listener) {
                listener.onResult(NOT_LICENSED, null, null);
            }
        };
    }
}
