package com.ixrario.sdk.json;

/**
 * JSON model for a token and its secret.
 */
public class RequestToken extends AppToken {
}
