/*
 * Ends the popup as completed with its progress; onCompletion posts it with a delay.
 */
package com.ixrario.sdk;

final class FinishRunnable implements Runnable {
    final VideoPopup popup;

    FinishRunnable(VideoPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        popup.finish(false, false);
    }
}
