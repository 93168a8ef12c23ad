/*
 * Runs after DialogKeyListener posts it on a back-key press: tells the dialog's listener it was
 * dismissed, then asks PopupManager to dismiss the dialog.
 */
package com.ixrario.sdk;

final class DismissRunnable implements Runnable {
    final DialogKeyListener keyHandler;
    DismissRunnable(DialogKeyListener keyHandler) { this.keyHandler = keyHandler; }
    @Override
    public final void run() {
        if ( keyHandler.dialog.listener != null )
          keyHandler.dialog.listener.onDismissed(keyHandler.dialog); // Notify listener.
        PopupManager.dismiss(keyHandler.dialog);
    }
}
