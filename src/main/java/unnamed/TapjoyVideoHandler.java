/*
 * Implements the Tapjoy video listener with empty start, error and completion callbacks, holding
 * the MainActivity it was created for.
 */
package unnamed;

import com.tapjoy.TJVideoListener;
import com.ixbevex.tech.app.MainActivity;

public final class TapjoyVideoHandler implements TJVideoListener {
    final MainActivity activity;

    public TapjoyVideoHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onVideoStart() {
    }

    @Override
    public final void onVideoError(int statusCode) {
    }

    @Override
    public final void onVideoComplete() {
    }
}
