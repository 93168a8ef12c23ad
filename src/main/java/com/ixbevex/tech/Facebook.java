/*
 * Static bridge to the Facebook SDK's Session API. Callers set the current activity with
 * setActivity first, because Login, LoginByAccessToken and SendRequest all pass or use it. Every
 * session open shares one status callback. SendRequest packs a message, recipients and key/value
 * data into a Bundle and posts a FacebookRequestDialogTask to the UI thread to show an app-request
 * dialog. The activity must forward its results to onActivityResult so the active session can
 * finish a login flow.
 */
package com.ixbevex.tech;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.Session;

import java.net.URLEncoder;
import java.util.Date;

public class Facebook
{
    /**
     * Shared by the static methods; it stays null until setActivity runs.
     */
    static Activity currentActivity;
    static NativeDelegate nativeDelegate;
    static String accessToken;
    static Date expirationDate;
    /**
     * The same callback instance serves both ways of opening a session.
     */
    private static Session.StatusCallback statusCallback = new FacebookLoginCallback();
        
    public static void Login(boolean allowLoginUi)
    {
        Session.openActiveSession(Facebook.currentActivity, allowLoginUi, Facebook.statusCallback);
    }
    
    public static void LoginByAccessToken(String accessToken, long millis)
    {
        // A millis value of zero passes no expiry date; any nonzero value is read as epoch
        // milliseconds.
        AccessToken accessTokenObj = AccessToken.createFromExistingAccessToken(accessToken,
            (millis) != 0 ? new Date(millis) : null, null, null, null);
        Session.openActiveSessionWithAccessToken(Facebook.currentActivity, accessTokenObj,
            Facebook.statusCallback);
    }    
    
    public static void Logout()
    {
        Session session = Session.getActiveSession();
        if( session != null )
            session.closeAndClearTokenInformation();
    }    
    
    public static void RegisterNativeDelegates(Object[] objects)
    {
        // Null or empty input leaves the delegate unchanged; otherwise only the first element is
        // used, and the cast throws if it is not a NativeDelegate.
        if( (objects == null) || (objects.length == 0) )
            return;
        
        nativeDelegate = (NativeDelegate)objects[ 0 ];
    }    
    
    public static void SendRequest(String message, String[] data, String[] to, Object handler)
    {
        String dataString;
        
        String.format("SendRequest(%s)", message);
        
        // The handler must be a NativeDelegate. It goes to the dialog task, not into the static
        // nativeDelegate.
        final NativeDelegate delegate = (NativeDelegate)handler;
        final Session session = Session.getActiveSession();
        // With no active session no dialog is shown and the delegate gets nothing.
        if( session == null )
            return;
        
        final Bundle params = new Bundle();
        params.putString("message", message);
        // Both to and data are dereferenced, so neither may be null; an empty array just omits its
        // key.
        if( to.length > 0 )
        {
            params.putString("to", TextUtils.join(",", to));
            String.format("to(%s)", TextUtils.join(",", to));
        }
        if( data.length > 0 )
        {
            // data holds key/value pairs, joined as "key=value" separated by commas
            dataString = "";
            // data must hold an even number of entries, since each key reads the entry after it.
            // The firstPair flag adds a comma before every pair except the first. For example,
            // {"a","1","b","2"} gives "a=1,b=2".
            for( int i = 0, firstPair = 1; i < data.length; i += 2 )
            {
                if( firstPair == 0 )
                    dataString = dataString + ",";
                // Each key and value is URL-encoded, so an '=' or ',' inside them cannot break the
                // pairing; e.g. "a b" becomes "a+b".
                dataString = dataString + URLEncoder.encode(data[i]) + "=" + URLEncoder.encode(data[i + 1]);
                firstPair = 0;
            }
            params.putString("data", dataString);
            String.format("data(%s)", TextUtils.join(",", data));
        }
        // WebDialog is a UI component, so building it is posted to the UI thread, with the session
        // and params captured now.
        Facebook.currentActivity.runOnUiThread(new FacebookRequestDialogTask(session, params, delegate));
    }    
    
    public static void setActivity(Activity activity)
    {
        currentActivity = activity;
    }    

    /**
     * Passes activity results to the active session so a login started by Login can complete;
     * without a session the result is ignored.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        Session session = Session.getActiveSession();
        if (session != null)
        {
            session.onActivityResult(activity, requestCode, resultCode, data);
            return;
        }
    }    
    
    public static String getAccessToken()
    {
        return accessToken;
    }
    
    /**
     * Returns epoch milliseconds; expirationDate must be non-null here, or this throws.
     */
    public static long getExpirationDate()
    {
        return expirationDate.getTime();
    }
}
