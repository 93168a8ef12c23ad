/*
 * Handles the close button. The dialog's dismissing flag lets only the first tap call the
 * callback's onDismiss and dismiss through PopupManager, and later taps do nothing.
 */
package com.ixrario.sdk;

import android.view.View;

/** Handler for Close Button clicks */
final class RegistrationPopupCloseClickListener implements View.OnClickListener {

    final RegistrationPopupDialog dialog;

    RegistrationPopupCloseClickListener(RegistrationPopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!dialog.dismissing) {
            dialog.dismissing = true;
            if (dialog.callback != null) {
                dialog.callback.onDismiss();
            }
            PopupManager.dismiss(dialog);
        }
    }
}
