package unnamed;

import com.ixbevex.tech.NativeDelegate;

/**
 * Reports the end of the ad that FlurryShow displayed to the delegate set for it, with the video
 * cursor of the latest FlurrySetup: the incentive counts as awarded when the video played to its
 * end.
 */
public final class FlurryAdListener implements com.flurry.android.FlurryAdListener {
    private int videoCursor;
    private NativeDelegate delegate;
    private boolean videoCompleted;

    public FlurryAdListener() {
        videoCursor = 0;
        delegate = null;
        videoCompleted = false;
    }

    public final void setDelegate(int videoCursor, NativeDelegate delegate) {
        this.videoCursor = videoCursor;
        this.delegate = delegate;
        videoCompleted = false;
    }

    @Override
    public final void onVideoCompleted(String adSpace) {
        videoCompleted = true;
    }

    /**
     * The delegate hears of one ad only.
     */
    @Override
    public final void onAdClosed(String adSpace) {
        NativeDelegate shownDelegate = delegate;
        delegate = null;
        if (shownDelegate != null) {
            shownDelegate.onIncentivizedCompleted(adSpace, true, videoCompleted, 0, videoCursor);
        }
    }
}
