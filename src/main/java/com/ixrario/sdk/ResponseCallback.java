/*
 * Receives a Response: the success flag with parsed data or an error.
 */
package com.ixrario.sdk;

interface ResponseCallback<T> {
    void onResponse(Response<T> response);
}
