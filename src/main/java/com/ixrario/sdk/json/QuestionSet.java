package com.ixrario.sdk.json;

import java.util.List;

/**
 * JSON model for the questions of one impression of an opportunity.
 */
public class QuestionSet {

    private String impressionId;
    private String dismissable;
    private List<Question> questions;

    public String getImpressionId() {
        return impressionId;
    }

    public String getDismissable() {
        return dismissable;
    }

    public List<Question> getQuestions() {
        return questions;
    }

}
