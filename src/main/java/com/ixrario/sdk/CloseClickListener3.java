package com.ixrario.sdk;

import android.view.View;

/**
 * Fires the close tracking event before finishing with error set.
 */
final class CloseClickListener3 implements View.OnClickListener {
    final VideoPopup popup;

    CloseClickListener3(VideoPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        this.popup.fireTrackingEvent("close");
        this.popup.finish(true, false);
    }
}
