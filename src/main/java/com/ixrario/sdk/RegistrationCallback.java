/*
 * Receives validated answers keyed by question key, or the user's dismissal.
 */
package com.ixrario.sdk;

import java.util.HashMap;

/** Callback for registration alerts */
public interface RegistrationCallback extends BaseDialogListener {

    void onSubmit(HashMap<String, String> answers);

    void onDismiss();
}
