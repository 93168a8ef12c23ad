// Stand-in for the Chartboost ads SDK: not the real Chartboost, it shows no ad and contacts no server.
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onBackPressed() {
    }

    public static void showInterstitial(String location) {
    }
}
