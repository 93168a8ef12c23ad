/*
 * Handles a tap on the continue button: once validate accepts the answer and has told the
 * listener, PopupManager dismisses the dialog.
 */
package com.ixrario.sdk;

import android.view.View;

final class ContinueClickListener implements View.OnClickListener {
    final RegistrationDialog dialog;
    ContinueClickListener(RegistrationDialog dialog) { this.dialog = dialog; }
    @Override
    public final void onClick(View v) {
        if ( dialog.validate() )
            PopupManager.dismiss(dialog);
    }
}
