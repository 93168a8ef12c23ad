package com.ixrario.sdk;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final PopupWebViewFragment fragment;

    CloseClickListener(PopupWebViewFragment fragment) {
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
