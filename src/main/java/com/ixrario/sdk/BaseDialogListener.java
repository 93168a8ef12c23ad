package com.ixrario.sdk;

/**
 * What every dialog's listener hears: an error while the dialog was built or shown.
 */
public interface BaseDialogListener {
    void onError(Exception e);
}
