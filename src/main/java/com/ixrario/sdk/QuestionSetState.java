/*
 * Holds one opportunity's prefetched question set, with its load status, load time and the index
 * of the current question.
 */
package com.ixrario.sdk;

import com.ixrario.sdk.json.Question;
import com.ixrario.sdk.json.QuestionSet;

import java.util.Date;

final class QuestionSetState {
    Date loadedAt;
    QuestionSet questionSet;
    /**
     * An index of -1 means no question is selected.
     */
    int questionIndex = 0;
    LoadStatus status = LoadStatus.LOADING;

    /**
     * Returns null when nothing is selected or the index is past the end. questionSet must already
     * be set.
     */
    public final Question getCurrentQuestion() {
        return (this.questionIndex == -1 || this.questionIndex >= this.questionSet.getQuestions().size()) ? null : this.questionSet.getQuestions().get(this.questionIndex);
    }

    // The status only moves forward, never back to an earlier state.
    public final void advanceStatus(LoadStatus loadStatus) {
        // Example: from LOADED, advancing to LOADING keeps LOADED, while advancing to ACTIVE
        // replaces it.
        this.status = loadStatus.compareTo(this.status) <= 0 ? this.status : loadStatus;
    }

    /**
     * Selects the first question whose fieldname matches. With no match, the index becomes -1 and
     * getCurrentQuestion returns null.
     */
    public final void selectQuestionByField(String fieldName) {
        int i = 0;
        for (Question question : this.questionSet.getQuestions()) {
            if (question.getFieldname() != null && question.getFieldname().equals(fieldName)) {
                this.questionIndex = i;
                return;
            }
            i++;
        }
        this.questionIndex = -1;
    }
}
