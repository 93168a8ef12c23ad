/*
 * Handles the registration form for one impression. Submitted answers go to
 * OpportunityManager.submitFields, and QuestionFlowCallback shows the follow-up question. A
 * dismissal or an error calls showQuestion with no question and the flag true.
 */
package com.ixrario.sdk;

import java.util.HashMap;
import java.util.Map;

final class SubmitDataCallback implements RegistrationCallback {
    final OpportunityManager owner;
    final ImpressionHolder impression;

    SubmitDataCallback(OpportunityManager opportunityManager, ImpressionHolder impressionHolder) {
        this.owner = opportunityManager;
        this.impression = impressionHolder;
    }

    @Override
    public final void onDismiss() {
        OpportunityManager.showQuestion(this.owner, null, true, this.impression);
    }

    @Override
    public final void onError(Exception e) {
        OpportunityManager.showQuestion(this.owner, null, true, this.impression);
    }

    @Override
    public final void onSubmit(HashMap<String, String> answers) {
        for (Map.Entry<String, String> entry : answers.entrySet()) {
            new StringBuilder("Field: ").append(entry.getKey()).append(" Value: ").append(entry.getValue());
        }
        // The whole map is passed on unchanged, and an empty map is still submitted.
        OpportunityManager.submitFields(this.owner, answers, this.impression, new QuestionFlowCallback(this));
    }
}
