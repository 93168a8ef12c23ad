/*
 * Runs through rootView.post from finish, so the listener hears the result before PopupManager
 * dismisses the popup.
 */
package com.ixrario.sdk;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reports the result, then unregisters the popup. finished picks onComplete over onCancel, and
 * failed replaces the percentage with "error".
 */
final class FinishCallback implements Runnable {
    final VideoPopup popup;
    final boolean finished;
    final boolean failed;
    final AtomicInteger progress;

    FinishCallback(VideoPopup popup, boolean finished, boolean failed, AtomicInteger progress) {
        this.popup = popup;
        this.finished = finished;
        this.failed = failed;
        this.progress = progress;
    }

    @Override
    public final void run() {
        if (popup.listener != null) {
            if (finished) {
                // Progress is a whole percent, so 40 becomes "40%". Completion leads to
                // onComplete; the close button and back key lead to onCancel.
                popup.listener.onComplete(failed ? "error" : new StringBuilder().append(progress.toString()).append("%").toString());
            } else {
                popup.listener.onCancel(failed ? "error" : new StringBuilder().append(progress.toString()).append("%").toString());
            }
        }
        PopupManager.dismiss(popup);
    }
}
