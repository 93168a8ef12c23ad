package com.ixrario.sdk.json;

import java.util.List;

/**
 * JSON model for a linear creative: its media files, tracking events and video click.
 */
public class Linear {

    private List<MediaFile> MediaFiles;
    private List<TrackingEvent> TrackingEvents;
    private VideoClick VideoClick;

    public List<MediaFile> getMediaFiles() {
        return MediaFiles;
    }

    public List<TrackingEvent> getTrackingEvents() {
        return TrackingEvents;
    }

    public VideoClick getVideoClick() {
        return VideoClick;
    }

}
