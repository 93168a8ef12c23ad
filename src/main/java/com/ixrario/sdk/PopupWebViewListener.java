/*
 * Outcome callbacks for a web-view popup; CallbackNotifier calls either onPopupCancelled or
 * onPopupClosed with the dismiss message.
 */
package com.ixrario.sdk;

public interface PopupWebViewListener extends BaseDialogListener {
    void onPopupClosed(String message);
    void onPopupCancelled(String message);
}
