package com.ixrario.sdk.json;

/**
 * JSON model for a tracking event: the event's name ("start", "firstQuartile", "midpoint",
 * "thirdQuartile", "complete", "close") and the pixel url fired on it.
 */
public class TrackingEvent {

    private String event;
    private String url;

    public String getEvent() {
        return event;
    }

    public String getUrl() {
        return url;
    }

}
