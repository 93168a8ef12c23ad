/*
 * Holds the parts that every question shares, filled from JSON: its type, field name, question
 * text, value, placeholder, the content shown before and after it, and its validation string. Only
 * type and fieldname have setters, so code can change only those two after parsing; the other
 * fields keep the parsed values.
 */
package com.ixrario.sdk.json;

/**
 * JSON model for what every question shows: its type, field, texts and validation pattern.
 */
public class BaseQuestion {

    private String type;
    private String fieldname;
    private String question;
    private String value;
    private String placeholder;
    private String precontent;
    private String postcontent;
    private String validate;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFieldname() {
        return fieldname;
    }

    public void setFieldname(String fieldname) {
        this.fieldname = fieldname;
    }

    public String getQuestion() {
        return question;
    }

    public String getValue() {
        return value;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getPrecontent() {
        return precontent;
    }

    public String getPostcontent() {
        return postcontent;
    }

    public String getValidate() {
        return validate;
    }

}
