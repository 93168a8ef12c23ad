package com.ixrario.sdk;

/**
 * A failed request: the HTTP status (0 when no answer arrived) and the error body, if any.
 */
final class ApiException extends Exception {
    final int httpStatus;
    final String body;

    ApiException(String message, int httpStatus, String body) {
        super(message);
        this.httpStatus = httpStatus;
        this.body = body;
    }

    ApiException(String message, Throwable cause) {
        super(message, cause);
        this.httpStatus = 0;
        this.body = null;
    }
}
