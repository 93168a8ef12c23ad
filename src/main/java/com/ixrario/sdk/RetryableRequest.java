/*
 * Sends itself with a ResponseCallback, and delivers a finished Response to its consumer.
 */
package com.ixrario.sdk;

interface RetryableRequest<T> {
    void send(ResponseCallback<T> callback);
    void deliver(Response<T> response);
}
