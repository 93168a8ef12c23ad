package com.ixrario.sdk;

final class QuestionDialogResultListener implements RegistrationListener {
    final OpportunityManager owner;
    final ImpressionHolder callback;

    QuestionDialogResultListener(OpportunityManager opportunityManager, ImpressionHolder impressionHolder) {
        this.owner = opportunityManager;
        this.callback = impressionHolder;
    }

    @Override
    public final void onDismissed(RegistrationDialog registrationDialog) {
        OpportunityManager.showQuestion(this.owner, null, true, this.callback);
    }

    @Override
    public final void onAnswered(RegistrationDialog registrationDialog, String str) {
        new StringBuilder("PopupQuestionDialog.OnResultListener().onFinish(").append(str).append(")");
        OpportunityManager.findNextQuestion(this.owner, str, this.callback, new QuestionDialogResultCallback(this));
    }

    @Override
    public final void onError(Exception e) {
        OpportunityManager.showQuestion(this.owner, null, true, this.callback);
    }
}
