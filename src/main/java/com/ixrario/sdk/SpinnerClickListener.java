package com.ixrario.sdk;

import android.view.View;

/** Handler for Dialog View Clicks */
final class SpinnerClickListener implements View.OnClickListener {

    final SpinnerPopupDialog dialog;

    SpinnerClickListener(SpinnerPopupDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Registering this listener makes the view clickable, so taps on it go no further.
     */
    @Override
    public void onClick(View v) {
        // Intentionally empty; the click is consumed here
    }
}
