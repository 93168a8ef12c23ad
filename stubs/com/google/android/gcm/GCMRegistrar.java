// Stand-in for the push library's registrar: not the real library; registration is answered on this machine.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Keeps the registration id in the app's preferences. registerIds answers at once with a token
 * made here, sent to the app's push receiver as the push service would send it.
 */
public final class GCMRegistrar {
    static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String PREFERENCES = "push";
    private static final String REGISTRATION_ID = "registrationId";

    private GCMRegistrar() {
    }

    /**
     * Registration results reach the app only through a receiver for REGISTRATION in its manifest.
     */
    public static void prepare(final Context context) {
        final Intent probe = new Intent(REGISTRATION).setPackage(context.getPackageName());
        if (context.getPackageManager().queryBroadcastReceivers(probe, 0).isEmpty()) {
            throw new IllegalStateException("No receiver for " + REGISTRATION);
        }
    }

    public static String getRegistrationId(final Context context) {
        return preferences(context).getString(REGISTRATION_ID, "");
    }

    public static void clearRegistrationId(final Context context) {
        setRegistrationId(context, "");
    }

    static void setRegistrationId(final Context context, final String registrationId) {
        preferences(context).edit().putString(REGISTRATION_ID, registrationId).commit();
    }

    public static void registerIds(final Context context, final String[] senderIds) {
        final Intent result = new Intent(REGISTRATION).setPackage(context.getPackageName());
        result.putExtra("registration_id", UUID.randomUUID().toString());
        context.sendBroadcast(result);
    }

    private static SharedPreferences preferences(final Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
