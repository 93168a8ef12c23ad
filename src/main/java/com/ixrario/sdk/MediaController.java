/*
 * Keeps the video's controls over the player, with visibility tracked by visibleCount rather than
 * by the view itself. showControls sets the count to 1 and restarts a 3 s timer whose hider sets
 * it back to 0. Touches reach the controller's own handlers only when no child control consumes
 * them. While controls are shown, a tap on the video goes to the player; while hidden, it only
 * shows them. setMediaPlayer starts the periodic updater, and setAnchorView places the overlay
 * over the player's view.
 */
package com.ixrario.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The video's controls (layout apj_media_controller) laid over the player's view: play/pause,
 * the progress bar with buffer and seek button, the time left, and expand/contract.
 * ProgressUpdateRunnable refreshes them while a player is attached; they hide after a while of
 * playing untouched.
 */
final class MediaController extends FrameLayout {
    PlayerControls player;
    /**
     * Only 0 (hidden) and 1 (shown) are assigned here: 1 by showControls, 0 by the hider.
     */
    int visibleCount = 0;
    View playButton;
    View pauseButton;
    View seekControls;
    View expandContractContainer;
    View expandButton;
    View contractButton;
    View progressContainer;
    View progressForeground;
    View progressBuffer;
    TextView progressText;
    /**
     * Set by startTracking and cleared when an up or cancel event passes through
     * onInterceptTouchEvent.
     */
    boolean tracking = false;
    /**
     * The last touch position in this view's coordinates, recorded for every event that passes
     * through the overlay.
     */
    int touchX;
    int touchY;
    private final Runnable updater = new ProgressUpdateRunnable(this);
    /**
     * Stops a second hider from being posted while one is pending.
     */
    private boolean hideScheduled = false;
    private final Runnable hider = () -> {
        visibleCount = 0;
        hideScheduled = false;
    };

    MediaController(Context context) {
        super(context);
        // The layout is inflated without attaching and then added with MATCH_PARENT, so it fills
        // the controller.
        View root = LayoutInflater.from(context).inflate(R.layout.apj_media_controller, this, false);
        addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playButton = root.findViewById(R.id.play_button);
        pauseButton = root.findViewById(R.id.pause_button);
        seekControls = root.findViewById(R.id.progress_button);
        expandContractContainer = root.findViewById(R.id.expand_contract_container);
        expandButton = root.findViewById(R.id.expand_button);
        contractButton = root.findViewById(R.id.contract_button);
        progressContainer = root.findViewById(R.id.video_progress_bar);
        progressForeground = root.findViewById(R.id.progress_foreground);
        progressBuffer = root.findViewById(R.id.progress_buffer);
        progressText = root.findViewById(R.id.progress_text);
        root.findViewById(R.id.play_pause_container).setOnTouchListener(new PlayPauseTouchListener(this));
        progressContainer.setOnTouchListener(new ProgressBarTouchListener(this));
        seekControls.setOnTouchListener(new SeekBarTouchListener(this));
        expandContractContainer.setOnTouchListener(new ExpandContractTouchListener(this));
        // Only the inflated root starts invisible; the controller itself stays visible and still
        // receives touches.
        root.setVisibility(View.INVISIBLE);
    }

    /** Attaches the player (null detaches it) and starts refreshing the controls. */
    final void setMediaPlayer(PlayerControls player) {
        this.player = player;
        // A pending updater is removed first, so calling this twice does not leave two queued.
        removeCallbacks(updater);
        if (player != null) {
            post(updater);
        }
    }

    /** Lays the controls over the anchor, in the anchor's parent. */
    final void setAnchorView(View anchor) {
        // A view can have only one parent, so it is detached before being added again.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // These rules make the overlay cover the anchor exactly, but only take effect when the
        // anchor's parent is a RelativeLayout and the anchor has an id.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_LEFT, anchor.getId());
        params.addRule(RelativeLayout.ALIGN_TOP, anchor.getId());
        params.addRule(RelativeLayout.ALIGN_RIGHT, anchor.getId());
        params.addRule(RelativeLayout.ALIGN_BOTTOM, anchor.getId());
        ((ViewGroup) anchor.getParent()).addView(this, params);
    }

    final void show() {
        showControls(this);
    }

    /** Touches anywhere are noted; one on the video shows hidden controls, or else clicks through. */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            tracking = false;
        }
        // Returning false never takes events away from the child buttons.
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Reused to record the position and clear tracking; this runs only when no child consumed
        // the touch.
        onInterceptTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN && player != null && isEnabled()) {
            // The first tap on hidden controls only shows them; a tap while they are shown also
            // reaches the player.
            if (visibleCount > 0) {
                player.handleClick();
            }
            showControls(this);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /** The x offset of view within ancestor. */
    final int getOffsetX(View view, View ancestor) {
        int x = 0;
        // The ancestor's own left edge is not added. For example, a view with left 10 inside a
        // parent with left 30 inside the ancestor gives 40. Scroll offsets are not counted.
        for (View v = view; v != null && v != ancestor; v = (View) v.getParent()) {
            x += v.getLeft();
        }
        return x;
    }

    static void startTracking(MediaController controller) {
        controller.tracking = true;
    }

    static void showControls(MediaController controller) {
        controller.visibleCount = 1;
        // The timer is cancelled before scheduling; otherwise scheduleHide would see hideScheduled
        // set and keep the old deadline, not restart the 3 s.
        cancelHide(controller);
        scheduleHide(controller);
    }

    static void cancelHide(MediaController controller) {
        controller.removeCallbacks(controller.hider);
        controller.hideScheduled = false;
    }

    /** The controls hide 3 s after this, unless shown or cancelled meanwhile. */
    static void scheduleHide(MediaController controller) {
        // A call while a hide is pending does nothing, so the deadline is not pushed back.
        if (!controller.hideScheduled) {
            controller.hideScheduled = true;
            controller.postDelayed(controller.hider, 3000);
        }
    }
}
