/*
 * Closes the popup on the back key. It sends the close tracking event, then ends the popup as
 * cancelled and reports its progress rather than an error.
 */
package com.ixrario.sdk;

import android.view.KeyEvent;
import android.view.View;

final class CloseKeyListener implements View.OnKeyListener {
    final VideoPopup popup;

    CloseKeyListener(VideoPopup popup) {
        this.popup = popup;
    }

    @Override
    public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        new StringBuilder().append("apj_popup_registration.onKey(").append(keyCode).append(")");
        // Only key-down acts, so one press closes once. Returning true marks the event as handled.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                popup.fireTrackingEvent("close");
                popup.finish(true, false);
                return true;
            }
        }
        return false;
    }
}
