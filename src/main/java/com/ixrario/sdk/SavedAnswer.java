package com.ixrario.sdk;

/**
 * One answer saved by OpportunityManager: its category, field, the matched answer key, the value
 * given, and the step (question version) it was saved at.
 */
final class SavedAnswer {
    final String category;
    final String fieldName;
    final String answerKey;
    final String value;
    int step;

    SavedAnswer(String category, String fieldName, String answerKey, String value, int step) {
        this.category = category;
        this.fieldName = fieldName;
        this.answerKey = answerKey;
        this.value = value;
        this.step = step;
    }
}
