/*
 * Replaces each HTML link in question text. A tap opens the span's URL through the dialog's
 * popupService, using the dialog's clientId and clientKey and a new RegistrationPopupLinkCallback.
 */
package com.ixrario.sdk;

import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

final class RegistrationPopupLinkSpan extends ClickableSpan {

    final URLSpan span;
    final RegistrationPopupDialog dialog;

    RegistrationPopupLinkSpan(RegistrationPopupDialog dialog, URLSpan span) {
        this.dialog = dialog;
        this.span = span;
    }

    @Override
    public void onClick(View widget) {
        new StringBuilder("Clicked link to (").append(span.getURL()).append(")");
        dialog.popupService.showWebView(dialog.clientId, dialog.clientKey, span.getURL(), new RegistrationPopupLinkCallback(this));
    }
}
