/*
 * Enumerates the five token kinds used by the SDK.
 */
package com.ixrario.sdk;

public enum TokenType {
    APP_TOKEN,
    REQUEST_TOKEN_PRE,
    REQUEST_TOKEN,
    CLIENT_TOKEN,
    AUTH_TOKEN
}
