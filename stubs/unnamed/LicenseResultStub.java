// Stand-in for the licensing library's result listener binder: not the real library.
package unnamed;

import android.os.Binder;

/**
 * Receives the licence service's answer to one check.
 */
public abstract class LicenseResultStub extends Binder {
    public abstract void onResult(int responseCode, String signedData, String signature);
}
