// Stand-in for the Tapjoy SDK's placement: not the real Tapjoy.
package com.tapjoy;

import android.content.Context;

/**
 * Content is there as soon as it is requested, and shown content is closed at once.
 */
public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private boolean contentAvailable;
    private boolean contentReady;

    public TJPlacement(Context context, String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    /**
     * Fails while Tapjoy is not connected; otherwise the content arrives and is ready.
     */
    public void requestContent() {
        if (!Tapjoy.isConnected()) {
            listener.onRequestFailure(this, new TJError(0, "Tapjoy is not connected"));
            return;
        }
        contentAvailable = true;
        listener.onRequestSuccess(this);
        contentReady = true;
        listener.onContentReady(this);
    }

    public boolean isContentAvailable() {
        return contentAvailable;
    }

    public boolean isContentReady() {
        return contentReady;
    }

    /**
     * Content is shown once; a new request is needed to show it again.
     */
    public void showContent() {
        if (!contentReady)
            return;
        contentReady = false;
        contentAvailable = false;
        listener.onContentShow(this);
        listener.onContentDismiss(this);
    }

    public TJPlacementListener getListener() {
        return listener;
    }

    public String getName() {
        return name;
    }
}
