/*
 * Close button handler: sends the close tracking event, then ends the popup as cancelled and
 * reports its progress.
 */
package com.ixrario.sdk;

import android.view.View;

final class VideoCloseClickListener implements View.OnClickListener {
    final VideoPopup popup;

    VideoCloseClickListener(VideoPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        this.popup.fireTrackingEvent("close");
        this.popup.finish(true, false);
    }
}
