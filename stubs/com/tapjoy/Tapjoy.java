// Stand-in for the Tapjoy SDK: not the real Tapjoy, it connects at once and contacts no server.
package com.tapjoy;

import android.content.Context;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class Tapjoy {
    private static boolean connected;
    private static String userID;
    private static TJVideoListener videoListener;
    private static final List<String> completedActions = new ArrayList<String>();

    public static void connect(Context context, String sdkKey, Hashtable<String, ?> flags, TJConnectListener listener) {
        connected = true;
        listener.onConnectSuccess();
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setUserID(String id) {
        userID = id;
    }

    public static void actionComplete(String actionId) {
        completedActions.add(actionId);
    }

    public static void setVideoListener(TJVideoListener listener) {
        videoListener = listener;
    }
}
