/*
 * Receives Tapjoy connection callbacks. On success it calls the delegate's onConnected if a
 * delegate has been assigned, and it ignores failures.
 */
package unnamed;

import com.tapjoy.TJConnectListener;
import com.ixbevex.tech.NativeDelegate;
import com.ixbevex.tech.app.MainActivity;

public final class TapjoyConnectListener implements TJConnectListener {
    public String connectionId;
    public MainActivity hostActivity;
    public NativeDelegate delegate;
    final MainActivity activity;

    public TapjoyConnectListener(MainActivity activity) {
        this.activity = activity;
        // The public fields start empty or null. Until a caller sets delegate, a successful
        // connection is not reported anywhere.
        connectionId = "";
        hostActivity = null;
        delegate = null;
    }

    /**
     * A failed connection is dropped without any notice.
     */
    @Override
    public final void onConnectFailure() {
    }

    @Override
    public final void onConnectSuccess() {
        if (delegate != null) {
            delegate.onConnected();
        }
    }
}
