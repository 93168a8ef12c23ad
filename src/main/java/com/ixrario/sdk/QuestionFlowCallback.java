/*
 * Shows the question that follows a data submission, passing it with the flag false to
 * showQuestion on the owner of the creating SubmitDataCallback.
 */
package com.ixrario.sdk;

import com.ixrario.sdk.json.Question;

final class QuestionFlowCallback implements QuestionCallback {
    final SubmitDataCallback parent;

    QuestionFlowCallback(SubmitDataCallback submitDataCallback) {
        this.parent = submitDataCallback;
    }

    @Override
    public final void onQuestion(Question question, ImpressionHolder impressionHolder) {
        OpportunityManager.showQuestion(this.parent.owner, question, false, impressionHolder);
    }
}
