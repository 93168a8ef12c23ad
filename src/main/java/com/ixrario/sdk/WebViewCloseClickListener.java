/*
 * Closes the web view fragment on a click and passes on the page's current URL. The fragment's
 * closing flag, set before dismiss, makes any later click do nothing.
 */
package com.ixrario.sdk;

import android.view.View;

final class WebViewCloseClickListener implements View.OnClickListener {
    final PopupWebViewFragment fragment;

    WebViewCloseClickListener(PopupWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.closing) {
            fragment.closing = true;
            fragment.dismiss(fragment.webView.getUrl(), !fragment.keepOpen);
        }
    }
}
