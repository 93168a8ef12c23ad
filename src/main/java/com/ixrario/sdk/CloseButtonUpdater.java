/*
 * Applies the fragment's closable flag to the close button; PopupJsBridge posts it through the web
 * view so the view change runs on the UI thread.
 */
package com.ixrario.sdk;

import android.view.View;

final class CloseButtonUpdater implements Runnable {

    final PopupJsBridge bridge;

    CloseButtonUpdater(PopupJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        bridge.fragment.closeButton.setVisibility(bridge.fragment.closable ? View.VISIBLE : View.INVISIBLE);
    }
}
