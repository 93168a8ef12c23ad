package com.ixrario.sdk;

import android.view.KeyEvent;
import android.view.View;

/**
 * Attached only to single-line TEXT fields.
 */
final class EditTextKeyListener implements View.OnKeyListener {
    final RegistrationDialog dialog;
    EditTextKeyListener(RegistrationDialog dialog) { this.dialog = dialog; }
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // if the event is a key down event on the enter button
        new StringBuilder("editText1.onKey(").append(keyCode).append(")");
        // Enter is consumed on key down even when validation fails. Key up and other keys pass
        // through.
        if ( event.getAction() == KeyEvent.ACTION_DOWN &&
             (keyCode == KeyEvent.KEYCODE_ENTER) ) {
            // perform action on key press
            if ( dialog.validate() )
                PopupManager.dismiss(dialog);
            return true;
        }
        return false;
    }
}
