// Stand-in for the Facebook SDK's access token: not the real Facebook SDK.
package com.facebook;

import java.util.Date;
import java.util.List;

public final class AccessToken {
    private final String token;
    private final Date expires;

    private AccessToken(String token, Date expires) {
        this.token = token;
        this.expires = expires;
    }

    /**
     * A token with no expiration time never expires.
     */
    public static AccessToken createFromExistingAccessToken(String accessToken, Date expirationTime,
            Date lastRefreshTime, AccessTokenSource accessTokenSource, List<String> permissions) {
        return new AccessToken(accessToken, expirationTime != null ? expirationTime : new Date(Long.MAX_VALUE));
    }

    public String getToken() {
        return token;
    }

    public Date getExpires() {
        return expires;
    }
}
