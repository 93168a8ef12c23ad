package com.ixrario.sdk;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/** Handler for OnKey Events on EditText controls */
final class QuestionKeyListener implements View.OnKeyListener {

    /**
     * Enter is acted on only on ACTION_DOWN and is always consumed. With a later field it does
     * nothing else. On the last single-line field it submits and dismisses when the answers pass.
     */
    final RegistrationPopupDialog dialog;
    // Text field of a later question; null when there is none, so Enter submits
    final EditText editText;

    QuestionKeyListener(RegistrationPopupDialog dialog, EditText editText) {
        this.dialog = dialog;
        this.editText = editText;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        new StringBuilder("editText1.onKey(").append(keyCode).append(")");

        boolean handled = false;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (editText == null) {
                    if (dialog.submitAnswers()) {
                        PopupManager.dismiss(dialog);
                    }
                }

                handled = true;
            }
        }

        return handled;
    }
}
