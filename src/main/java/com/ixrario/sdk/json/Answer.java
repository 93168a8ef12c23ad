package com.ixrario.sdk.json;

import java.util.Map;

/**
 * JSON model for an answer: the value sent, the action that follows and its values (such as
 * "reward", "field" or "url"), and its place in the list.
 */
public class Answer {

    private String value;
    private String action;
    private Map<String, String> actionValues;
    private Integer order;

    public String getValue() {
        return value;
    }

    public String getAction() {
        return action;
    }

    public Map<String, String> getActionValues() {
        return actionValues;
    }

    public Integer getOrder() {
        return order;
    }

}
