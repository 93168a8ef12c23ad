package com.ixrario.sdk;

import java.util.HashMap;
import java.util.Map;

final class SubmitDataCallback implements RegistrationCallback {
    final OpportunityManager owner;
    final ImpressionHolder callback;

    SubmitDataCallback(OpportunityManager opportunityManager, ImpressionHolder impressionHolder) {
        this.owner = opportunityManager;
        this.callback = impressionHolder;
    }

    @Override
    public final void onDismiss() {
        OpportunityManager.showQuestion(this.owner, null, true, this.callback);
    }

    @Override
    public final void onError(Exception e) {
        OpportunityManager.showQuestion(this.owner, null, true, this.callback);
    }

    @Override
    public final void onSubmit(HashMap<String, String> hashMap) {
        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            new StringBuilder("Field: ").append(entry.getKey()).append(" Value: ").append(entry.getValue());
        }
        OpportunityManager.submitFields(this.owner, hashMap, this.callback, new QuestionFlowCallback(this));
    }
}
