package com.ixrario.sdk.json;

/**
 * JSON model for a token and its secret.
 */
public class RequestToken {

    private String token;
    private String secret;

    public String getToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }

}
