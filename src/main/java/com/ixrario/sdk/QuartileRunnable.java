/*
 * Polls playback once a second and sends each quartile tracking event the first time progress
 * reaches it. The loop stops reposting once the player is gone or unprepared, or the popup is
 * finished or closing.
 */
package com.ixrario.sdk;

import android.os.Handler;

final class QuartileRunnable implements Runnable {
    final Handler handler;

    QuartileRunnable(VideoPopup popup, Handler handler) {
        this.popup = popup;
        this.handler = handler;
    }

    final VideoPopup popup;

    @Override
    public final void run() {
        if (popup.mediaPlayer != null && popup.prepared && !popup.finished && !popup.closing) {
            try {
                final double duration = popup.mediaPlayer.getDuration();
                final int currentPosition = popup.mediaPlayer.getCurrentPosition();
                // Rounded whole percent: 7600 of 30000 ms gives 25.33, which rounds to 25 and is
                // enough for firstQuartile.
                final double percent = (int)Math.round(currentPosition / duration * 100.0);
                // firedEvents.add is true only the first time, so each event is sent once. A jump
                // past several marks sends them all in one tick, in order.
                if (percent >= 25 && popup.firedEvents.add("firstQuartile")) {
                    popup.fireTrackingEvent("firstQuartile");
                }
                if (percent >= 50 && popup.firedEvents.add("midpoint")) {
                    popup.fireTrackingEvent("midpoint");
                }
                if (percent >= 75 && popup.firedEvents.add("thirdQuartile")) {
                    popup.fireTrackingEvent("thirdQuartile");
                }
                handler.postDelayed(this, 1000L);
            } catch (final Exception ex) {}
        }
    }
}
