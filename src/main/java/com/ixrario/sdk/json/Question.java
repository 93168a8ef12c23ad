/*
 * Adds to BaseQuestion the category and its id, a version, a web page url with its parameters, a
 * server-wait flag, and either answers by answer key or a list of sub-questions. Only version and
 * url have setters, so code can change only those two after parsing.
 */
package com.ixrario.sdk.json;

import java.util.List;
import java.util.Map;

/**
 * JSON model for a question of a set: its answers by key, or the sub-questions of a survey.
 */
public class Question extends BaseQuestion {

    private String categoryId;
    private String category;
    /**
     * A primitive int, so a question whose version is never set reads as 0.
     */
    private int version;
    /**
     * Kept as the raw string; no parsing into a boolean happens here.
     */
    private String dismissable;
    private String url;
    private Map<String, String> parameters;
    /**
     * A boxed Boolean, so it is null when never set; unboxing it without a null check throws.
     */
    private Boolean waitForServer;
    private Map<String, Answer> answers;
    private List<SubQuestion> questions;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategory() {
        return category;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDismissable() {
        return dismissable;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public Boolean getWaitForServer() {
        return waitForServer;
    }

    public Map<String, Answer> getAnswers() {
        return answers;
    }

    public List<SubQuestion> getQuestions() {
        return questions;
    }

}
