/*
 * Runs the dismissal that BackKeyListener posts: it calls the dialog's callback onDismiss if a
 * callback is set, then dismisses the dialog through PopupManager.
 */
package com.ixrario.sdk;

/** Runnable that handles the back key press */
final class BackKeyRunnable implements Runnable {

    final BackKeyListener keyListener;

    BackKeyRunnable(BackKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public void run() {
        if (keyListener.dialog.callback != null) {
            keyListener.dialog.callback.onDismiss();
        }
        PopupManager.dismiss(keyListener.dialog);
    }
}
