// Stand-in for the licensing library's service interface: not the real library.
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The licence service's one call: its answer goes to the listener.
 */
public interface LicensingService extends IInterface {
    void checkLicense(long nonce, String packageName, LicenseResultStub listener)
            throws RemoteException;
}
