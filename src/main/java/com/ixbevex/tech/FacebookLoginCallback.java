package com.ixbevex.tech;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * The session status callback of Login and LoginByAccessToken. An opened session's token and
 * expiry are kept for getAccessToken and getExpirationDate, and the native delegate is told
 * whether the session is open.
 */
final class FacebookLoginCallback implements Session.StatusCallback
{
    FacebookLoginCallback()
    {
        super();
    }
    
    @Override
    public final void call(Session session, SessionState state, Exception exception)
    {
        if( state.isOpened() )
        {
            Facebook.accessToken = session.getAccessToken();
            Facebook.expirationDate = session.getExpirationDate();
        }
        if( Facebook.nativeDelegate != null )
            Facebook.nativeDelegate.invokeWithBoolean(state.isOpened());
    }
}
