/*
 * Tracks the fullscreen surface. The surface is recorded when created and, in fullscreen mode,
 * becomes the player's display and the controls' anchor. When it goes away while it is the active
 * display, playback pauses and the player is detached from it.
 */
package com.ixrario.sdk;

import android.view.SurfaceHolder;

final class FullscreenSurfaceCallback implements SurfaceHolder.Callback {
    final VideoPopup popup;

    FullscreenSurfaceCallback(VideoPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
    }

    @Override
    public final void surfaceCreated(final SurfaceHolder holder) {
        this.popup.fullscreenHolder = holder;
        // Only in fullscreen mode; otherwise the surface is recorded but left unused.
        if (this.popup.fullscreen) {
            VideoPopup.fitToAspect(this.popup.fullscreenVideoView, this.popup.mediaPlayer.getVideoWidth(), this.popup.mediaPlayer.getVideoHeight());
            this.popup.controls.setAnchorView(this.popup.fullscreenVideoView);
            this.popup.mediaPlayer.setDisplay(this.popup.fullscreenHolder);
            this.popup.activeHolder = this.popup.fullscreenHolder;
        }
    }

    @Override
    public final void surfaceDestroyed(final SurfaceHolder holder) {
        // Acts only if this surface was the active display, so destroying an idle fullscreen
        // surface leaves playback alone.
        if (this.popup.activeHolder == this.popup.fullscreenHolder) {
            this.popup.activeHolder = null;
            if (this.popup.mediaPlayer != null && this.popup.prepared) {
                if (this.popup.mediaPlayer.isPlaying()) {
                    this.popup.mediaPlayer.pause();
                }
                // the destroyed surface is no longer the player's display
                this.popup.mediaPlayer.setDisplay(null);
            }
        }
        this.popup.fullscreenHolder = null;
    }
}
