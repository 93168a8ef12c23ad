/*
 * Receives the server's reply as one raw string.
 */
package com.ixrario.sdk;

public interface ServerCallback {
    void onServerResult(String response);
}
