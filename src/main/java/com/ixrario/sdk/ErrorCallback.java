/*
 * Callback interface that takes a success flag and an exception.
 */
package com.ixrario.sdk;

interface ErrorCallback {
    void onResult(boolean success, Exception exception);
}
