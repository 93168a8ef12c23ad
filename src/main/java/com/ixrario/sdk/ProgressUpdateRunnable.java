/*
 * Drives the MediaController's on-screen controls from the player. Each run sets the visibility of
 * the play, pause, seek and expand controls. It applies any seek the user is dragging toward,
 * writes the remaining time, places the progress thumb and sizes the buffer bar. It then schedules
 * or cancels auto-hide. Once owner.player is null, no repost happens and the loop ends.
 * visibleCount decides whether the controls' root child is shown.
 */
package com.ixrario.sdk;

import android.view.View;
import android.widget.RelativeLayout;

final class ProgressUpdateRunnable implements Runnable {
    final MediaController owner;

    ProgressUpdateRunnable(MediaController mediaController) {
        this.owner = mediaController;
    }

    // Refreshes the controls and reschedules itself every 100 ms while a player is attached.
    @Override
    public final void run() {
        if (this.owner.player != null) {
            // With visibleCount at zero or below, only the root child is hidden, and the loop
            // still reposts.
            if (this.owner.visibleCount > 0) {
                this.owner.getChildAt(0).setVisibility(View.VISIBLE);
                if (this.owner.player.isPlaying()) {
                    this.owner.playButton.setVisibility(View.INVISIBLE);
                    this.owner.pauseButton.setVisibility(View.VISIBLE);
                } else {
                    this.owner.playButton.setVisibility(View.VISIBLE);
                    this.owner.pauseButton.setVisibility(View.INVISIBLE);
                }
                if (this.owner.player.canSeek()) {
                    this.owner.seekControls.setVisibility(View.VISIBLE);
                } else {
                    this.owner.seekControls.setVisibility(View.GONE);
                }
                if (this.owner.player.isExpanded() || this.owner.player.canExpand()) {
                    this.owner.expandContractContainer.setVisibility(View.VISIBLE);
                } else {
                    this.owner.expandContractContainer.setVisibility(View.GONE);
                }
                int currentPosition = this.owner.player.getCurrentPosition();
                int duration = this.owner.player.getDuration();
                int width = this.owner.progressContainer.getWidth();
                // trackWidth is the container width less the thumb width, so a left margin of
                // trackWidth puts the thumb's right edge at the end of the track.
                int trackWidth = width - this.owner.progressForeground.getWidth();
                if (this.owner.tracking) {
                    // While tracking, touchX becomes a time using the full container width. With
                    // offsetX 20, touchX 220, width 400 and duration 60000: (220 - 20) / 400 *
                    // 60000 = 30000 ms.
                    int offsetX = this.owner.getOffsetX(this.owner.progressContainer, this.owner);
                    int touchPosition = Math.round(((float) (this.owner.touchX - offsetX)) / width * duration);
                    // A seek happens only in a direction the player allows: a later target needs
                    // canSeekForward and an earlier one needs canSeekBackward. Otherwise the
                    // current position is kept. The target is clamped to the range 0 to duration.
                    if ((touchPosition <= currentPosition || !this.owner.player.canSeekForward()) && (touchPosition >= currentPosition || !this.owner.player.canSeekBackward())) {
                        touchPosition = currentPosition;
                    } else {
                        touchPosition = Math.max(Math.min(touchPosition, duration), 0);
                        this.owner.player.seekTo(touchPosition);
                    }
                    currentPosition = touchPosition;
                }
                // The text shows time left, not time elapsed. For 125000 ms left, 125000 / 1000 %
                // 60 = 5 seconds and 125000 / 60000 = 2 minutes, shown as 02:05 when the duration
                // is over one minute.
                int remaining = duration - currentPosition;
                int seconds = remaining / 1000 % 60;
                int minutes = remaining / 60000 % 60;
                int hours = remaining / 3600000 % 24;
                if (duration > 3600000) {
                    this.owner.progressText.setText(String.format("%02d:%02d:%02d", new Object[]{Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)}));
                } else if (duration > 60000) {
                    this.owner.progressText.setText(String.format("%02d:%02d", new Object[]{Integer.valueOf(minutes), Integer.valueOf(seconds)}));
                } else {
                    this.owner.progressText.setText(String.format("%02d", new Object[]{Integer.valueOf(seconds)}));
                }
                // The thumb's margin scales the position to trackWidth. At 30000 of 60000 ms with
                // trackWidth 360, the left margin is 180.
                width = Math.round((((float) currentPosition) / duration) * trackWidth);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.owner.progressForeground.getLayoutParams();
                layoutParams.setMargins(width, 0, 0, 0);
                this.owner.progressForeground.setLayoutParams(layoutParams);
                // The buffer bar shrinks from the right. With width 400, left margin 10 and 75
                // percent buffered: 400 - 20 = 380, and 380 - round(380 * 0.75) = 95 is the right
                // margin.
                float bufferPercentage = this.owner.player.getBufferPercentage() / 100.0f;
                RelativeLayout.LayoutParams bufferParams = (RelativeLayout.LayoutParams) this.owner.progressBuffer.getLayoutParams();
                int bufferMargin = this.owner.progressContainer.getWidth() - (bufferParams.leftMargin * 2);
                bufferMargin -= Math.round(bufferMargin * bufferPercentage);
                bufferParams.setMargins(bufferParams.leftMargin, bufferParams.topMargin, bufferMargin, bufferParams.bottomMargin);
                this.owner.progressBuffer.setLayoutParams(bufferParams);
                this.owner.contractButton.setVisibility(this.owner.player.isExpanded() ? View.VISIBLE : View.INVISIBLE);
                this.owner.expandButton.setVisibility(!this.owner.player.canExpand() ? View.INVISIBLE : View.VISIBLE);
                // Controls stay up while the user drags or playback is paused. Auto-hide is
                // scheduled only during playback without tracking.
                if (this.owner.tracking || !this.owner.player.isPlaying()) {
                    MediaController.cancelHide(this.owner);
                } else {
                    MediaController.scheduleHide(this.owner);
                }
            } else {
                this.owner.getChildAt(0).setVisibility(View.INVISIBLE);
            }
            this.owner.postDelayed(this, 100);
        }
    }
}
