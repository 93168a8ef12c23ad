package com.ixrario.sdk;

import android.view.KeyEvent;
import android.view.View;

final class DialogKeyListener implements View.OnKeyListener {
    final RegistrationDialog dialog;
    final View view;
    DialogKeyListener(RegistrationDialog dialog, View view) { this.dialog = dialog; this.view = view; }
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // if the event is a key down event on the back button
        new StringBuilder("apj_popup_registration.onKey(").append(keyCode).append(")");
        // Only the key-down Back event is consumed, and each one posts its own DismissRunnable.
        // Back key up and other keys return false and pass on.
        if ( event.getAction() == KeyEvent.ACTION_DOWN &&
             (keyCode == KeyEvent.KEYCODE_BACK) ) {
            // perform action on key press,
            // post it because the action closes the dialog.
            view.post( new DismissRunnable(this) );

            return true;
        }

        return false;
    }
}
