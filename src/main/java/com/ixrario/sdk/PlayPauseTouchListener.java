/*
 * Toggles the MediaController's player between playing and paused on each touch-down.
 */
package com.ixrario.sdk;

import android.view.MotionEvent;
import android.view.View;

final class PlayPauseTouchListener implements View.OnTouchListener {
    final MediaController owner;

    PlayPauseTouchListener(MediaController mediaController) {
        this.owner = mediaController;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Other actions, or a missing player, return false so the event is not consumed. A handled
        // touch-down returns true.
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN || this.owner.player == null) {
            return false;
        }
        if (this.owner.player.isPlaying()) {
            this.owner.player.pause();
        } else {
            this.owner.player.start();
        }
        return true;
    }
}
