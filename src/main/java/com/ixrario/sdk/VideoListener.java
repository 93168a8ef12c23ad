/*
 * Receives the popup's end status, a percentage or "error".
 */
package com.ixrario.sdk;

public interface VideoListener extends BaseDialogListener
{
    void onCancel(final String status);

    void onComplete(final String status);
}
