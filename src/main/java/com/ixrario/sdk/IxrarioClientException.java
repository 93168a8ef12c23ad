package com.ixrario.sdk;

/**
 * The error that the public API hands to its callbacks.
 */
public class IxrarioClientException extends Exception {

    private static final long serialVersionUID = 1L;

    public IxrarioClientException(String message) {
        super(message);
    }

    public IxrarioClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
