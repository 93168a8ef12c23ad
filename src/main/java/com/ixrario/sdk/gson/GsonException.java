/*
 * Checked exception thrown by the JSON conversion layer, optionally wrapping the parser failure
 * that caused it.
 */
package com.ixrario.sdk.gson;

public final class GsonException extends Exception {

	public GsonException(String message, Throwable cause) {
		super(message, cause);
	}

	public GsonException(String message) {
		super(message);
	}

}
