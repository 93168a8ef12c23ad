/*
 * Enables and shows the media controls; onPrepared posts it once the player is ready.
 */
package com.ixrario.sdk;

final class ShowControlsRunnable implements Runnable {
    final VideoPopup popup;

    ShowControlsRunnable(VideoPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        popup.controls.setEnabled(true);
        popup.controls.show();
    }
}
