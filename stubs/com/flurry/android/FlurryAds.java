// Stand-in for the Flurry ads SDK: not the real Flurry, it contacts no ad server.
package com.flurry.android;

import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A fetched space is ready at once; a displayed ad plays to its end and closes at once.
 */
public class FlurryAds {
    private static FlurryAdListener listener;
    private static final Map<String, String> userCookies = new HashMap<String, String>();
    private static final Set<String> readySpaces = new HashSet<String>();

    public static void setAdListener(FlurryAdListener adListener) {
        listener = adListener;
    }

    public static void clearUserCookies() {
        userCookies.clear();
    }

    public static void setUserCookies(Map<String, String> cookies) {
        userCookies.putAll(cookies);
    }

    public static void fetchAd(Context context, String adSpace, ViewGroup container, FlurryAdSize size) {
        readySpaces.add(adSpace);
    }

    public static boolean isAdReady(String adSpace) {
        return readySpaces.contains(adSpace);
    }

    /**
     * A space that is not ready shows nothing. A shown ad is used up: the space needs a new fetch.
     */
    public static void displayAd(Context context, String adSpace, ViewGroup container) {
        if (!readySpaces.remove(adSpace))
            return;
        if (listener != null) {
            listener.onVideoCompleted(adSpace);
            listener.onAdClosed(adSpace);
        }
    }
}
