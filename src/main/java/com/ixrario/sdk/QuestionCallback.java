/*
 * Receives a question together with an ImpressionHolder in a single call.
 */
package com.ixrario.sdk;

import com.ixrario.sdk.json.Question;

public interface QuestionCallback {
    void onQuestion(Question question, ImpressionHolder impression);
}
