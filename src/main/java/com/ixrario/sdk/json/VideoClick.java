package com.ixrario.sdk.json;

import java.util.List;

/**
 * JSON model for a video click: the page opened and the pixel urls fired on a click.
 */
public class VideoClick {

    private String ClickThrough;
    private List<String> ClickTracking;

    public String getClickThrough() {
        return ClickThrough;
    }

    public List<String> getClickTracking() {
        return ClickTracking;
    }

}
