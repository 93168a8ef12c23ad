/*
 * Clickable span that takes the place of an HTML link in the registration dialog's text: a tap
 * opens the link's URL through the dialog's host web view, passing the dialog's app id and token,
 * with a LinkCallback for the result.
 */
package com.ixrario.sdk;

import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

final class LinkSpan extends ClickableSpan {
    final RegistrationDialog dialog;
    final URLSpan span;
    LinkSpan(RegistrationDialog dialog, URLSpan span) {
        super();
        this.dialog = dialog;
        this.span = span;
    }
    @Override
    public final void onClick(View widget) {
        new StringBuilder("Clicked link to (").append(span.getURL()).append(")");

        dialog.host.showWebView(dialog.appId,
                                 dialog.token,
                                 span.getURL(),
                                 new LinkCallback(this));
    }
}
