package com.ixrario.sdk;

import android.view.KeyEvent;
import android.view.View;

/** Handler for OnKey Events on base view of the SpinnerPopupDialog */
final class SpinnerKeyListener implements View.OnKeyListener {

    final SpinnerPopupDialog dialog;

    SpinnerKeyListener(SpinnerPopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        new StringBuilder("apj_popup_spinner.onKey(").append(keyCode).append(")");

        // Returning false leaves every key, including Back, to default handling.
        return false;
    }
}
