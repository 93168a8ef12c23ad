// Stand-in for the licensing library's service binder: not the real library.
package unnamed;

import android.os.Binder;
import android.os.IBinder;

/**
 * Base of a licence service's binder. asInterface finds the service behind a binder of this
 * process, where the licence server stand-in runs.
 */
public abstract class LicensingStub extends Binder implements LicensingService {
    private static final String DESCRIPTOR = "unnamed.LicensingService";

    public LicensingStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static LicensingService asInterface(final IBinder binder) {
        return binder == null ? null : (LicensingService) binder.queryLocalInterface(DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
