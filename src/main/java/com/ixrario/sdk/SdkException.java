/*
 * Checked exception carrying a message and the underlying cause.
 */
package com.ixrario.sdk;

final class SdkException extends Exception {
    public SdkException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
