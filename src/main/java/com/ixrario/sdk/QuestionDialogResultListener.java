/*
 * Handles the outcome of a RegistrationDialog for one impression. An answer goes to
 * findNextQuestion, and QuestionDialogResultCallback shows the result. A dismissal or an error
 * calls showQuestion with no question and the flag true.
 */
package com.ixrario.sdk;

final class QuestionDialogResultListener implements RegistrationListener {
    final OpportunityManager owner;
    final ImpressionHolder impression;

    QuestionDialogResultListener(OpportunityManager opportunityManager, ImpressionHolder impressionHolder) {
        this.owner = opportunityManager;
        this.impression = impressionHolder;
    }

    @Override
    public final void onDismissed(RegistrationDialog registrationDialog) {
        OpportunityManager.showQuestion(this.owner, null, true, this.impression);
    }

    @Override
    public final void onAnswered(RegistrationDialog registrationDialog, String answer) {
        new StringBuilder("PopupQuestionDialog.OnResultListener().onFinish(").append(answer).append(")");
        // The answer text is the input used to choose the next question. The new callback keeps
        // this listener so that it can reach owner.
        OpportunityManager.findNextQuestion(this.owner, answer, this.impression, new QuestionDialogResultCallback(this));
    }

    @Override
    public final void onError(Exception e) {
        OpportunityManager.showQuestion(this.owner, null, true, this.impression);
    }
}
