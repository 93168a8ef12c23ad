// Stand-in for the Flurry analytics SDK: not the real Flurry, it records and sends nothing.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {
    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }
}
