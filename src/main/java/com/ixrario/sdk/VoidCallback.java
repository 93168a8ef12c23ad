/*
 * Callback that takes no arguments and returns nothing.
 */
package com.ixrario.sdk;

public interface VoidCallback {
    void onComplete();
}
