package com.ixrario.sdk.json;

/**
 * JSON model for a token and its secret.
 */
public class AppToken {

    private String token;
    private String secret;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

}
