package com.ixrario.sdk;

/**
 * The interface for RegistrationDialog's callback methods.
 *
 */
public interface RegistrationListener extends BaseDialogListener {

    /**
     * The user has dismissed the dialog.
     *
     * @param dialog The dialog instance.
     */
    public void onDismissed(RegistrationDialog dialog);

    /**
     * The user has answered the question.
     *
     * @param dialog The dialog instance.
     * @param answer The answer of the Alert.
     */
    public void onAnswered(RegistrationDialog dialog, String answer);

}
