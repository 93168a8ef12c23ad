/*
 * Handles the back key on the registration dialog's root view, where it is attached only when the
 * close button is shown. On key-down it posts BackKeyRunnable, so dismissal runs after this key
 * dispatch returns, and consumes the event; other keys pass through.
 */
package com.ixrario.sdk;

import android.view.KeyEvent;
import android.view.View;

/** Handler for OnKey Events on base view of the RegistrationPopupDialog */
final class BackKeyListener implements View.OnKeyListener {

    final RegistrationPopupDialog dialog;

    BackKeyListener(RegistrationPopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        new StringBuilder("apj_popup_registration.onKey(").append(keyCode).append(")");

        boolean handled = false;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.rootView.post(new BackKeyRunnable(this));
                handled = true;
            }
        }

        return handled;
    }
}
