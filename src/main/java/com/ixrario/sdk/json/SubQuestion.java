package com.ixrario.sdk.json;

import java.util.Map;

/**
 * JSON model for one question of a survey: its answers map labels to values.
 */
public class SubQuestion extends BaseQuestion {

    private Map<String, String> answers;
    private boolean required;

    public Map<String, String> getAnswers() {
        return answers;
    }

    public boolean getRequired() {
        return required;
    }

}
