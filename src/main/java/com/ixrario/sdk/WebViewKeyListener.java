/*
 * Handles back presses on the popup web view: when the popup is closable, a back key-down steps
 * back in the page history, and once there is no history left, or the web view is not visible, it
 * dismisses the popup.
 */
package com.ixrario.sdk;

import android.view.KeyEvent;
import android.view.View;

final class WebViewKeyListener implements View.OnKeyListener {

    final PopupWebViewFragment fragment;

    WebViewKeyListener(PopupWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        new StringBuilder("web_view.onKey(").append(keyCode).append(")");
        // Only a key-down counts; a popup that is not closable ignores back here and returns
        // false, leaving the event to others.
        boolean closeOnBack = fragment.closable && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK;
        if (closeOnBack) {
            if (fragment.webView.getVisibility() == View.VISIBLE && fragment.webView.canGoBack()) {
                fragment.webView.goBackOrForward(-1);
            } else {
                // cancelled is the opposite of keepOpen: while a video plays the listener gets
                // onPopupClosed, otherwise onPopupCancelled, with the current page URL as the
                // message.
                fragment.dismiss(fragment.webView.getUrl(), !fragment.keepOpen);
            }
        }
        // The event is consumed exactly when it was a back key-down on a closable popup.
        return closeOnBack;
    }
}
