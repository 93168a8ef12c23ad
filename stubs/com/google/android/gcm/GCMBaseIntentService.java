// Stand-in for the push library's base service: not the real library.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each intent from the push receiver to the matching callback: a message to onMessage, a
 * registration result to onRegistered, onUnregistered or onError.
 */
public abstract class GCMBaseIntentService extends IntentService {

    public GCMBaseIntentService(final String senderId) {
        super("GCMIntentService-" + senderId);
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onError(Context context, String errorId);

    @Override
    public final void onHandleIntent(final Intent intent) {
        final Context context = getApplicationContext();
        final String action = intent.getAction();
        if (GCMRegistrar.RECEIVE.equals(action)) {
            onMessage(context, intent);
        } else if (GCMRegistrar.REGISTRATION.equals(action)) {
            final String registrationId = intent.getStringExtra("registration_id");
            final String error = intent.getStringExtra("error");
            if (registrationId != null) {
                GCMRegistrar.setRegistrationId(context, registrationId);
                onRegistered(context, registrationId);
            } else if (intent.getStringExtra("unregistered") != null) {
                final String old = GCMRegistrar.getRegistrationId(context);
                GCMRegistrar.clearRegistrationId(context);
                onUnregistered(context, old);
            } else if (error != null) {
                onError(context, error);
            }
        }
    }
}
