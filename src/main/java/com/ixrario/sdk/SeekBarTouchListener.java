/*
 * Starts seek tracking and shows the MediaController's controls when a touch-down lands while the
 * attached player can seek backward or forward.
 */
package com.ixrario.sdk;

import android.view.MotionEvent;
import android.view.View;

final class SeekBarTouchListener implements View.OnTouchListener {
    final MediaController owner;

    SeekBarTouchListener(MediaController mediaController) {
        this.owner = mediaController;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.owner.player != null && motionEvent.getAction() == MotionEvent.ACTION_DOWN && (this.owner.player.canSeekBackward() || this.owner.player.canSeekForward())) {
            new StringBuilder("mProgressBar.onTouch(ACTION_DOWN, ").append(this.owner.touchX).append(", ").append(this.owner.touchY).append(")");
            MediaController.startTracking(this.owner);
            MediaController.showControls(this.owner);
        }
        // Every path returns false, so the event stays unconsumed and other listeners and views
        // still receive it.
        return false;
    }
}
