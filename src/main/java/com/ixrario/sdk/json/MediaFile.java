package com.ixrario.sdk.json;

/**
 * JSON model for a media file: the url it plays from.
 */
public class MediaFile {

    private String url;

    public String getUrl() {
        return url;
    }

}
