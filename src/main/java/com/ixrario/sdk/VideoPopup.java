/*
 * Shows one video ad in a popup and exposes its MediaPlayer to a MediaController through
 * PlayerControls. onCreate inflates the layout and installs the surface callbacks. Creating the
 * main surface makes the player and starts loading, and onPrepared then starts playback, the start
 * event, the controls and the quartile poll. The close button, back key, completion and load
 * failures all end through finish, which computes progress, releases the player and posts the
 * report to the listener. Playback calls such as start, pause, seekTo and the position getters do
 * nothing, or return 0, until prepared is set.
 */
package com.ixrario.sdk;

import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrario.sdk.json.TrackingEvent;
import com.ixrario.sdk.json.VideoFeed;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class VideoPopup extends BaseDialogFragment implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, PlayerControls {

    /**
     * Parsed feed, set by FeedHandler or copied on restore. It stays null when clickUrl is the
     * media itself, and then tracking and click handling send nothing.
     */
    VideoFeed videoFeed;
    /**
     * The media actually played, either clickUrl itself or the feed's first media file. While it
     * is null, the main surface sends a HEAD request to choose it.
     */
    String videoUrl;
    MediaPlayer mediaPlayer;
    /**
     * The main surface while it exists. onPrepared releases the player when this is null.
     */
    SurfaceHolder surfaceHolder;
    /**
     * Last percent reported by onBufferingUpdate, carried over on restore.
     */
    private int bufferPercent = 0;

    VideoListener listener;
    OpportunityManager session;
    private String adId;
    private String adSlot;
    private boolean pausable;
    private boolean seekForwardable;
    private boolean seekBackwardable;
    private boolean fullscreenAllowed;
    private boolean closable;

    private View videoContainer;
    SurfaceView videoView;
    private View progressBar;
    SurfaceHolder fullscreenHolder;
    private View fullscreenContainer;
    SurfaceView fullscreenVideoView;
    /**
     * The surface currently showing video, main or fullscreen. Each surface callback pauses
     * playback on destruction only when its own surface is this one.
     */
    SurfaceHolder activeHolder;
    /**
     * Read by both surface callbacks to decide which surface gets the player.
     */
    boolean fullscreen = false;

    int videoHeight;
    int videoWidth;
    int duration;
    MediaController controls;
    View rootView;
    /**
     * Set by onPrepared, or by the main surface callback for a player that already exists. It
     * gates the playback calls below.
     */
    boolean prepared = false;
    /**
     * URL probed with HEAD; it is either a JSON feed or the media itself.
     */
    String clickUrl;
    /**
     * Names of once-only events already sent. Created fresh in onPrepared and carried over on
     * restore.
     */
    HashSet<String> firedEvents;

    /**
     * configure takes seekBackwardable before seekForwardable, the reverse of this method, and the
     * call passes them in configure's order, so each value lands in its own field.
     */
    public static VideoPopup create(final OpportunityManager session, final String adId, final String adSlot, final String clickUrl, final boolean pausable, final boolean seekForwardable, final boolean seekBackwardable, final boolean fullscreenAllowed, final boolean closable, final VideoListener listener) {
        final VideoPopup popup = new VideoPopup();
        popup.configure(session, adId, adSlot, clickUrl, pausable, seekBackwardable, seekForwardable, fullscreenAllowed, closable, listener);
        return popup;
    }

    /**
     * Also sets the base class's listener field, because the listener field declared here hides
     * it.
     */
    private void configure(final OpportunityManager session, final String adId, final String adSlot, final String clickUrl, final boolean pausable, final boolean seekBackwardable, final boolean seekForwardable, final boolean fullscreenAllowed, final boolean closable, final VideoListener listener) {
        this.session = session;
        this.adId = adId;
        this.listener = listener;
        super.listener = listener;
        this.clickUrl = clickUrl;
        this.closable = closable;
        this.adSlot = adSlot;
        this.pausable = pausable;
        this.seekBackwardable = seekBackwardable;
        this.seekForwardable = seekForwardable;
        this.fullscreenAllowed = fullscreenAllowed;
    }


    /**
     * error false means completion and leads to onComplete; error true leads to onCancel; fail
     * replaces the progress with "error". For example, the close button calls finish(true, false),
     * which reports onCancel("60%") at 60 percent. The finished flag lets only the first call
     * count, and nothing happens before rootView exists.
     */
    void finish(final boolean error, final boolean fail) {
        new StringBuilder().append("finish(").append(error).append(")");
        if (!finished && this.rootView != null) {
            this.finished = true;
            final AtomicInteger progress = new AtomicInteger(0);
            if (this.mediaPlayer != null) {
                // One second is added so that playback ending just short of the end rounds to 100.
                // For example, 29500 of 30000 ms gives round(30500/30000*100) = 102, capped to
                // 100. Without a prepared player, progress stays 0; a player still preparing is
                // released all the same.
                if (this.prepared) {
                    final double p = Math.round((this.mediaPlayer.getCurrentPosition() + 1000d) / this.mediaPlayer.getDuration() * 100d);
                    progress.set((int) Math.min(p, 100d));
                }
                // Released before the report is posted, so later player calls in this class see
                // null and do nothing.
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
            // Queued on the view's UI thread rather than run here.
            this.rootView.post(new FinishCallback(this, !error, fail, progress));
        }
    }

    /**
     * Acts only once playback is prepared and only for a feed-backed ad. It pauses when pausing is
     * allowed, sends each click tracking URL after template resolution, then opens the resolved
     * click-through URL in a web view. Without a feed, a click does no more than pause.
     */
    @Override
    public final void handleClick() {
        if (this.mediaPlayer != null && this.prepared) {
            if (this.pausable) {
                this.mediaPlayer.pause();
            }
            if (this.videoFeed != null) {
                final String url = this.videoFeed.getAd().getInLine().getCreatives().get(0).getLinear().getVideoClick().getClickThrough();
                final List<String> urls = this.videoFeed.getAd().getInLine().getCreatives().get(0).getLinear().getVideoClick().getClickTracking();
                if (urls != null) {
                    for (final String clickTrackingUrl : urls) {
                        new StringBuilder().append("found click tracking pixel at (").append(clickTrackingUrl).append(")");
                        final String resolvedUrl = this.session.resolveTemplate(clickTrackingUrl, true);
                        new StringBuilder().append("firing click tracking pixel at (").append(resolvedUrl).append(")");
                        new HttpTransport().get(resolvedUrl);
                    }
                }
                // An empty click-through still fires the tracking URLs above but opens nothing.
                if (url != null && url.length() > 0) {
                    new StringBuilder().append("Clicked link to (").append(url).append(")");
                    final String resolvedClickThrough = this.session.resolveTemplate(url, true);
                    new StringBuilder().append("opening webview to (").append(url).append(")");
                    this.session.showWebView(this.adId, this.adSlot, resolvedClickThrough, new WebViewListener(this));
                }
            }
        }
    }

    @Override
    public final void seekTo(final int pos) {
        new StringBuilder().append("MediaPlayerControl.seekTo(").append(pos).append(")");
        if (this.mediaPlayer != null && this.prepared) {
            this.mediaPlayer.seekTo(pos);
        }
    }

    /**
     * Builds the view tree. With a saved state, it first fetches the earlier instance from
     * PopupManager by the saved tag, adopts its configuration, feed, player and fired events, and
     * registers itself. prepared and fullscreen aren't copied, so the main surface callback later
     * starts the adopted player as not yet prepared. Any exception goes to the listener's onError
     * instead of propagating.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                final String tag = savedInstanceState.getString("tag");
                // The tag must parse as an integer that names a registered popup; otherwise the
                // exception is reported through onError.
                final VideoPopup src = (VideoPopup)PopupManager.get(Integer.valueOf(tag).intValue());
                configure(src.session, src.adId, src.adSlot, src.clickUrl, src.pausable, src.seekBackwardable, src.seekForwardable, src.fullscreenAllowed, src.closable, src.listener);
                this.videoFeed = src.videoFeed;
                this.videoUrl = src.videoUrl;
                this.mediaPlayer = src.mediaPlayer;
                this.firedEvents = src.firedEvents;
                this.bufferPercent = src.bufferPercent;
                PopupManager.register(this);
            }
            LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(this.context, R.style.DialogStyle));
            this.session.activity.getWindow().setFormat(PixelFormat.UNKNOWN);
            this.rootView = inflater.inflate(R.layout.apj_popup_videoview, null);
            // Focus lets the root view receive the back key for CloseKeyListener.
            rootView.setFocusable(true);
            rootView.setFocusableInTouchMode(true);
            this.controls = new MediaController(this.session.activity);
            this.progressBar = rootView.findViewById(R.id.progress_bar);
            this.progressBar.setVisibility(View.VISIBLE);
            this.videoContainer = rootView.findViewById(R.id.video_view_container);
            this.fullscreenContainer = rootView.findViewById(R.id.video_view_container_fullscreen);
            this.videoView = (SurfaceView)rootView.findViewById(R.id.video_view);
            // Creating this surface is what starts player setup.
            this.videoView.getHolder().addCallback(new VideoSurfaceCallback(this));
            this.fullscreenVideoView = (SurfaceView)rootView.findViewById(R.id.full_video_view);
            this.fullscreenVideoView.getHolder().addCallback(new FullscreenSurfaceCallback(this));
            ImageView closeButton = (ImageView)rootView.findViewById(R.id.close_button);
            // A non-closable popup loses its close button and gets no key listener, so neither the
            // button nor the back key can end it.
            if (this.closable) {
                closeButton.setOnClickListener(new VideoCloseClickListener(this));
                rootView.setOnKeyListener(new CloseKeyListener(this));

            } else {
                ((ViewGroup)closeButton.getParent()).removeView(closeButton);
            }
            this.contentView = rootView;
        } catch (final Exception ex) {
            if (this.listener != null) {
                this.listener.onError(ex);
            }
        }
    }

    /**
     * Unhooks the controller while the player is prepared, and tells a hosting PopupActivity that
     * this popup has detached.
     */
    @Override
    public final void onDetach(final View rootView) {
        super.onDetach(rootView);
        if (this.mediaPlayer != null && this.prepared) {
            if (this.controls != null) {
                this.controls.setMediaPlayer(null);
            }
        }
        if (this.context != null && this.context instanceof PopupActivity) {
            ((PopupActivity)this.context).onPopupDetached(this);
        }
    }

    @Override
    public final void start() {
        if (this.mediaPlayer != null && this.prepared) {
            this.mediaPlayer.start();
        }
    }

    /**
     * Adds the position only once prepared; before that, only the base class's state is saved.
     */
    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.mediaPlayer != null && this.prepared) {
            outState.putInt("position", this.mediaPlayer.getCurrentPosition());
        }
    }

    /**
     * Only the controller is unhooked; the player is neither paused nor released here.
     */
    @Override
    public final void onPause(final View rootView) {
        super.onPause(rootView);
        if (this.mediaPlayer != null && this.prepared) {
            if (this.controls != null) {
                this.controls.setMediaPlayer(null);
            }
        }
    }

    @Override
    public final void pause() {
        if (this.mediaPlayer != null && this.prepared) {
            this.mediaPlayer.pause();
        }
    }

    @Override
    public final int getDuration() {
        if (this.mediaPlayer != null && this.prepared) {
            return this.mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public final int getCurrentPosition() {
        if (this.mediaPlayer != null && this.prepared) {
            return this.mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public final boolean isPlaying() {
        return this.mediaPlayer != null && this.prepared && this.mediaPlayer.isPlaying();
    }

    @Override
    public final int getBufferPercentage() {
        return this.bufferPercent;
    }

    @Override
    public final boolean canPause() {
        return this.pausable;
    }

    @Override
    public final boolean canSeekForward() {
        return this.seekForwardable;
    }

    @Override
    public final boolean canSeekBackward() {
        return this.seekBackwardable;
    }

    /**
     * False while already fullscreen, or when fullscreen wasn't allowed at creation.
     */
    @Override
    public final boolean canEnterFullscreen() {
        return !this.fullscreen && this.fullscreenAllowed;
    }

    @Override
    public final boolean isFullscreen() {
        return this.fullscreen;
    }

    /**
     * The flag is set before the fullscreen view is shown, because
     * FullscreenSurfaceCallback.surfaceCreated moves the player to the new surface only when the
     * flag is set. Ignored until prepared.
     */
    @Override
    public final void enterFullscreen() {
        if (this.mediaPlayer != null && this.prepared) {
            this.fullscreen = true;
            this.fullscreenContainer.setVisibility(View.VISIBLE);
            this.fullscreenVideoView.setVisibility(View.VISIBLE);
            this.videoView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clearing the flag lets the main surface callback reattach the player and controls when the
     * main surface is created again.
     */
    @Override
    public final void exitFullscreen() {
        if (this.mediaPlayer != null && this.prepared) {
            this.fullscreen = false;
            this.videoView.setVisibility(View.VISIBLE);
            this.fullscreenVideoView.setVisibility(View.INVISIBLE);
            this.fullscreenContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onBufferingUpdate(final MediaPlayer mp, final int percent) {
        new StringBuilder().append("MediaPlayer.onBufferingUpdate(").append(percent).append(")");
        this.bufferPercent = percent;
    }

    /**
     * Sends complete at most once, then ends the popup as completed half a second later; a closing
     * popup gets neither. At the end, 30000 of 30000 ms gives round(31000/30000*100) = 103,
     * reported as "100%".
     */
    @Override
    public final void onCompletion(final MediaPlayer mp) {
        if (this.prepared && !this.closing) {
            if (this.firedEvents.add("complete")) {
                fireTrackingEvent("complete");
            }
            this.rootView.postDelayed(new FinishRunnable(this), 500L);
        }
    }

    /**
     * Sends every tracking URL of the first creative whose event name matches, after template
     * resolution, so several entries for one name all fire. Without a feed or a tracking list,
     * nothing is sent. Repeated calls send again, so callers that need once-only sending check
     * firedEvents first.
     */
    void fireTrackingEvent(final String eventName) {
        new StringBuilder().append("fireTrackingEvent(").append(eventName).append(")");
        if (this.videoFeed != null && this.videoFeed.getAd() != null && this.videoFeed.getAd().getInLine() != null && this.videoFeed.getAd().getInLine().getCreatives() != null && this.videoFeed.getAd().getInLine().getCreatives().get(0) != null && this.videoFeed.getAd().getInLine().getCreatives().get(0).getLinear() != null && this.videoFeed.getAd().getInLine().getCreatives().get(0).getLinear().getTrackingEvents() != null && this.videoFeed.getAd().getInLine().getCreatives().get(0).getLinear().getTrackingEvents().size() > 0) {
            for (TrackingEvent event : this.videoFeed.getAd().getInLine().getCreatives().get(0).getLinear().getTrackingEvents()) {
                if (!event.getEvent().equals(eventName)) {
                    continue;
                }
                new StringBuilder().append("found ").append(eventName).append(" tracking pixel at (").append(event.getUrl()).append(")");
                final String url = this.session.resolveTemplate(event.getUrl(), true);
                new StringBuilder().append("firing ").append(eventName).append(" tracking pixel at (").append(url).append(")");
                HttpTransport client = new HttpTransport();
                client.get(url);
            }
        }
    }

    /**
     * The main surface may have been destroyed while the player prepared; then the player is
     * released, and a later main surface builds a new one from the stored videoUrl without another
     * HEAD request. Otherwise playback starts, the start event is sent, the controller is bound
     * and shown on a later post, and the quartile poll begins after 500 ms.
     */
    @Override
    public final void onPrepared(final MediaPlayer mp) {
        if (this.surfaceHolder != null) {
            this.prepared = true;
            this.mediaPlayer.start();
            // Created right after prepared is set, before QuartileRunnable and onCompletion can
            // use it, since both require prepared.
            this.firedEvents = new HashSet<String>();
            fireTrackingEvent("start");
            this.controls.setMediaPlayer(this);
            this.controls.setAnchorView(this.videoView);
            new Handler().post(new ShowControlsRunnable(this));
            final Handler handler = new Handler();
            handler.postDelayed(new QuartileRunnable(this, handler), 500L);
        } else {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    /**
     * Sizes the view to the parent's width while keeping the video's aspect, then to the parent's
     * height if that is too tall. For example, a 640x360 video in a 1080x1920 parent gives
     * 1080x607. A 1080x1920 video in a 1920x1080 parent first gives 1920x3413, which is too tall,
     * so it becomes 607x1080. The view's layout params must be RelativeLayout.LayoutParams.
     */
    static void fitToAspect(final View view, final int aspectWidth, final int aspectHeight) {
        new StringBuilder().append("aspectConstrain(").append(aspectWidth).append(", ").append(aspectHeight).append(")");
        final int actualParentWidth = ((View)view.getParent()).getWidth();
        final int actualParentHeight = ((View)view.getParent()).getHeight();
        final float ratio = (float) aspectWidth / aspectHeight;
        final float altRatio = (float) aspectHeight / aspectWidth;
        int newWidth = aspectWidth;
        int newHeight = aspectHeight;
        // When the video width already equals the parent width, the video's own height is kept and
        // only the height check below applies.
        if (newWidth != actualParentWidth) {
            newWidth = actualParentWidth;
            newHeight = (int)Math.floor(altRatio * actualParentWidth);
        }
        if (newHeight > actualParentHeight) {
            newHeight = actualParentHeight;
            newWidth = (int)Math.floor(actualParentHeight * ratio);
        }
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        ((RelativeLayout.LayoutParams)lp).width = newWidth;
        ((RelativeLayout.LayoutParams)lp).height = newHeight;
        view.setLayoutParams(lp);
        new StringBuilder().append("aspectConstrain(output ").append(newWidth).append(", ").append(newHeight).append(")");
    }

    /**
     * Records size and duration, refits only the main view and hides the loading indicator. The
     * fullscreen view is fitted when its surface is created.
     */
    @Override
    public final void onVideoSizeChanged(final MediaPlayer mp, final int width, final int height) {
        new StringBuilder().append("MediaPlayer.onVideoSizeChanged(").append(height).append(",").append(width).append(")");
        this.videoHeight = height;
        this.videoWidth = width;
        this.duration = mp.getDuration();
        fitToAspect(this.videoView, width, height);
        this.progressBar.setVisibility(View.INVISIBLE);
    }
}
