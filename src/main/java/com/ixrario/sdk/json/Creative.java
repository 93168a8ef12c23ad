package com.ixrario.sdk.json;

/**
 * JSON model for a creative: its linear (video) part.
 */
public class Creative {

    private Linear Linear;

    public Linear getLinear() {
        return Linear;
    }

}
