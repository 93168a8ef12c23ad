// Stand-in for the Flurry ads SDK's ad size: not the real Flurry.
package com.flurry.android;

public enum FlurryAdSize {
    FULLSCREEN
}
