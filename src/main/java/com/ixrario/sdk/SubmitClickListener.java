/*
 * Handles the continue button: it runs submitAnswers and dismisses through PopupManager only when
 * every answer passed validation.
 */
package com.ixrario.sdk;

import android.view.View;

/** Handler for Submit Button clicks */
final class SubmitClickListener implements View.OnClickListener {

    final RegistrationPopupDialog dialog;

    SubmitClickListener(RegistrationPopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.submitAnswers()) {
            PopupManager.dismiss(dialog);
        }
    }
}
