/*
 * Handles a tap on the dialog's close button; the dismissed flag lets only the first tap notify
 * the listener's onDismissed and ask PopupManager to dismiss the dialog.
 */
package com.ixrario.sdk;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final RegistrationDialog dialog;
    CloseClickListener(RegistrationDialog dialog) { this.dialog = dialog; }
    @Override
    public final void onClick(View v) {
        if ( ! dialog.dismissed ) {
            dialog.dismissed = true;

            if ( dialog.listener != null )
                dialog.listener.onDismissed(dialog); // Notify listener.
            PopupManager.dismiss(dialog);
        }
    }
}
