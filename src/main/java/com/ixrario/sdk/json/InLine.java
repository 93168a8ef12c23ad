package com.ixrario.sdk.json;

import java.util.List;

/**
 * JSON model for an ad's content: its impression pixel urls and its creatives.
 */
public class InLine {

    private List<String> Impression;
    private List<Creative> Creatives;

    public List<String> getImpression() {
        return Impression;
    }

    public List<Creative> getCreatives() {
        return Creatives;
    }

}
