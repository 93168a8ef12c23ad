package com.ixrario.sdk.json;

/**
 * JSON model for a video feed: the ad it carries.
 */
public class VideoFeed {

    private Ad Ad;

    public Ad getAd() {
        return Ad;
    }

}
