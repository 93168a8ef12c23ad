// Stand-in for the Facebook SDK's session: not the real Facebook SDK.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Date;
import java.util.UUID;

/**
 * An interactive login succeeds at once with a new token; no token is cached between runs.
 */
public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    // Lifetime of a token from an interactive login: 60 days
    private static final long TOKEN_LIFETIME = 60L * 24 * 60 * 60 * 1000;
    private static Session activeSession;

    private final StatusCallback callback;
    private AccessToken token;

    private Session(AccessToken token, StatusCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    private static Session open(AccessToken token, StatusCallback callback) {
        activeSession = new Session(token, callback);
        callback.call(activeSession, SessionState.OPENED, null);
        return activeSession;
    }

    /**
     * Without the login UI there is no cached token to open a session with, so null is returned.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        if (!allowLoginUI)
            return null;
        Date now = new Date();
        return open(AccessToken.createFromExistingAccessToken(UUID.randomUUID().toString(),
                new Date(now.getTime() + TOKEN_LIFETIME), now, AccessTokenSource.WEB_VIEW, null), callback);
    }

    public static Session openActiveSessionWithAccessToken(Context context, AccessToken accessToken,
            StatusCallback callback) {
        return open(accessToken, callback);
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public void closeAndClearTokenInformation() {
        token = null;
        callback.call(this, SessionState.CLOSED, null);
    }

    /**
     * This stand-in starts no login activity, so no result is its own.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public String getAccessToken() {
        return token != null ? token.getToken() : null;
    }

    public Date getExpirationDate() {
        return token != null ? token.getExpires() : null;
    }
}
