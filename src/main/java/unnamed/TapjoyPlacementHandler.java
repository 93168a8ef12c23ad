/*
 * Handles Tapjoy placement events for a MainActivity. When content is ready, it shows it only if
 * autoShowContent is set. On dismissal, it drops the placement from the activity's
 * tapjoyPlacements by name and calls the optional NativeDelegate. The other callbacks do nothing.
 */
package unnamed;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.ixbevex.tech.NativeDelegate;
import com.ixbevex.tech.app.MainActivity;

public final class TapjoyPlacementHandler implements TJPlacementListener {
    final MainActivity activity;

    public TapjoyPlacementHandler(MainActivity activity) {
        this.activity = activity;
        autoShowContent = false;
        mainActivity = null;
        delegate = null;
    }

    /**
     * These public fields are set by the caller after construction. Their starting values mean
     * content is not shown automatically and no delegate runs on dismissal.
     */
    public boolean autoShowContent;
    public MainActivity mainActivity;
    public NativeDelegate delegate;

    @Override
    public final void onContentDismiss(TJPlacement placement) {
        activity.tapjoyPlacements.remove(placement.getName());
        if (delegate != null) {
            delegate.invoke();
        }
    }

    @Override
    public final void onRequestFailure(TJPlacement placement, TJError error) {
    }

    @Override
    public final void onRequestSuccess(TJPlacement placement) {
    }

    @Override
    public final void onContentReady(TJPlacement placement) {
        if (autoShowContent) {
            placement.showContent();
        }
    }

    @Override
    public final void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String itemId) {
    }

    @Override
    public final void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
    }

    @Override
    public final void onContentShow(TJPlacement placement) {
    }
}
