package com.ixrario.sdk;

/**
 * The outcome of one HTTP request: on success the parsed data, otherwise the error.
 */
final class Response<T> {
    final boolean success;
    final T data;
    final ApiException error;

    Response(boolean success, T data, ApiException error) {
        this.success = success;
        this.data = data;
        this.error = error;
    }
}
