// Stand-in for the Flurry ads SDK's listener: not the real Flurry.
package com.flurry.android;

public interface FlurryAdListener {
    void onVideoCompleted(String adSpace);

    void onAdClosed(String adSpace);
}
