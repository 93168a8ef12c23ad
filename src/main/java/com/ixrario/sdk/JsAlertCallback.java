/*
 * Turns the outcome of a registration dialog into the answer to a page's JavaScript alert: an
 * answer confirms the JsResult, while a dismissal or an error cancels it, so each of the three
 * outcomes releases the waiting alert call.
 */
package com.ixrario.sdk;

import android.webkit.JsResult;

final class JsAlertCallback implements RegistrationListener {

    final PopupChromeClient owner;
    final JsResult result;

    JsAlertCallback(PopupChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onDismissed(RegistrationDialog dialog) {
        result.cancel();
    }

    @Override
    public void onAnswered(RegistrationDialog dialog, String answer) {
        result.confirm();
    }

    @Override
    public void onError(Exception ex) {
        result.cancel();
    }
}
