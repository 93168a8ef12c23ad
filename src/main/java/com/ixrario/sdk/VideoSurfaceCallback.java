/*
 * Drives the popup's main video surface. On first creation it paints the surface black, creates
 * the MediaPlayer with the popup as its listener, and starts loading, either with a HEAD request
 * on clickUrl or by preparing a known video URL at once. When the surface returns while a player
 * exists and the popup isn't fullscreen, the player and controls are reattached, and a player not
 * yet marked prepared is started directly. Destruction pauses playback only if this surface was
 * the active display.
 */
package com.ixrario.sdk;

import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.View;

final class VideoSurfaceCallback implements SurfaceHolder.Callback {
    final VideoPopup popup;

    VideoSurfaceCallback(final VideoPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
        new StringBuilder().append("videoHolder.surfaceChanged(").append(format).append(" ").append(width).append(" ").append(height).append(")");
    }

    @Override
    public final void surfaceCreated(final SurfaceHolder holder) {
        this.popup.surfaceHolder = holder;
        // A null player means playback hasn't been set up; a player adopted by onCreate's restore
        // path takes the branches below.
        if (this.popup.mediaPlayer == null) {
            Canvas c = null;
            try {
                // Fills the surface black before any frame exists. An exception here is printed
                // and setup goes on.
                c = holder.lockCanvas();
                synchronized (holder) {
                    c.drawRGB(0, 0, 0);
                }
            }
            catch (final Exception e) {
                e.printStackTrace();
            }
            finally {
                if (c != null) {
                    holder.unlockCanvasAndPost(c);
                }
            }
            this.popup.mediaPlayer = new MediaPlayer();
            this.popup.mediaPlayer.setDisplay(this.popup.surfaceHolder);
            this.popup.mediaPlayer.setOnCompletionListener(this.popup);
            this.popup.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.popup.mediaPlayer.setOnBufferingUpdateListener(popup);
            this.popup.mediaPlayer.setOnVideoSizeChangedListener(this.popup);
            this.popup.mediaPlayer.setOnPreparedListener(this.popup);
            // An unknown URL: ContentTypeHandler decides from the HEAD response whether clickUrl
            // is a JSON feed or the media itself.
            if (this.popup.videoUrl == null) {
                HttpTransport client = new HttpTransport();
                client.sendHead(this.popup.clickUrl, null, new ContentTypeHandler(this), 0);
            }
            else {
                try {
                    if (this.popup.mediaPlayer != null) {
                        this.popup.mediaPlayer.setDataSource(this.popup.session.activity, Uri.parse(this.popup.videoUrl));
                        this.popup.mediaPlayer.prepareAsync();
                    }
                }
                catch (final Exception ex) {
                    this.popup.finish(true, true);
                }
            }
            // Set while the player is still loading, so surfaceDestroyed treats this surface as
            // the display.
            this.popup.activeHolder = this.popup.surfaceHolder;
        }
        else if (!this.popup.fullscreen) {
            this.popup.controls.setAnchorView(this.popup.videoView);
            this.popup.mediaPlayer.setDisplay(this.popup.surfaceHolder);
            this.popup.activeHolder = this.popup.surfaceHolder;
            // A player not yet marked prepared, such as one adopted on restore, is marked
            // prepared, given the popup's listeners again and started without waiting for
            // onPrepared.
            if (!this.popup.prepared) {
                this.popup.prepared = true;
                this.popup.mediaPlayer.setOnCompletionListener(this.popup);
                this.popup.mediaPlayer.setOnBufferingUpdateListener(popup);
                this.popup.mediaPlayer.setOnVideoSizeChangedListener(this.popup);
                this.popup.mediaPlayer.setOnPreparedListener(this.popup);
                this.popup.controls.setMediaPlayer(this.popup);
                this.popup.mediaPlayer.start();
                // Size, fitting and shown controls match what onVideoSizeChanged and
                // ShowControlsRunnable do for a freshly prepared player.
                this.popup.videoHeight = this.popup.mediaPlayer.getVideoHeight();
                this.popup.videoWidth = this.popup.mediaPlayer.getVideoWidth();
                this.popup.duration = this.popup.mediaPlayer.getDuration();
                VideoPopup.fitToAspect(this.popup.videoView, this.popup.videoWidth, this.popup.videoHeight);
                this.popup.controls.setEnabled(true);
                this.popup.controls.show();
            }
        }
        else {
            this.popup.fullscreenVideoView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void surfaceDestroyed(final SurfaceHolder holder) {
        // Only the active display's loss pauses playback. surfaceHolder is cleared in any case,
        // which makes a pending onPrepared release the player.
        if (this.popup.activeHolder == this.popup.surfaceHolder) {
            this.popup.activeHolder = null;
            if (this.popup.mediaPlayer != null && this.popup.prepared) {
                if (this.popup.mediaPlayer.isPlaying()) {
                    this.popup.mediaPlayer.pause();
                }
                // the destroyed surface is no longer the player's display
                this.popup.mediaPlayer.setDisplay(null);
            }
        }
        this.popup.surfaceHolder = null;
    }
}
