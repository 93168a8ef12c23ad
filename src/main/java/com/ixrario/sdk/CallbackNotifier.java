/*
 * Tells a popup's listener how the popup ended, then removes the popup through PopupManager;
 * PopupWebViewFragment.dismiss posts it through the web view, so it runs on the UI thread.
 */
package com.ixrario.sdk;

final class CallbackNotifier implements Runnable {

    final PopupWebViewFragment fragment;
    final boolean cancelled;
    final String message;

    CallbackNotifier(PopupWebViewFragment fragment, boolean cancelled, String message) {
        this.fragment = fragment;
        this.cancelled = cancelled;
        this.message = message;
    }

    @Override
    public void run() {
        // A popup without a listener is still dismissed below.
        if (fragment.listener != null) {
            if (cancelled) {
                fragment.listener.onPopupCancelled(message);
            } else {
                fragment.listener.onPopupClosed(message);
            }
        }
        PopupManager.dismiss(fragment);
    }
}
