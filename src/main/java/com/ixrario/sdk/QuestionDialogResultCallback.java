/*
 * Shows the question found after a registration-dialog answer, passing it with the flag false to
 * showQuestion on the owner of the creating QuestionDialogResultListener.
 */
package com.ixrario.sdk;

import com.ixrario.sdk.json.Question;

final class QuestionDialogResultCallback implements QuestionCallback {
    final QuestionDialogResultListener parent;

    QuestionDialogResultCallback(QuestionDialogResultListener questionDialogResultListener) {
        this.parent = questionDialogResultListener;
    }

    @Override
    public final void onQuestion(Question question, ImpressionHolder impressionHolder) {
        OpportunityManager.showQuestion(this.parent.owner, question, false, impressionHolder);
    }
}
