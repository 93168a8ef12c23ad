/*
 * Push-message service tied to the sender id in MainApplication.gcmSenderId; onMessage only hands
 * each message to the base class.
 */
package com.ixbevex.street;

import android.content.Context;
import android.content.Intent;

import com.ixbevex.tech.GCMIntentServiceGameBase;
import com.ixbevex.tech.app.MainApplication;

public class GCMIntentService extends GCMIntentServiceGameBase {

	public GCMIntentService() {
		// The static field is read at construction, so it must be set before the service is
		// created.
		super(MainApplication.gcmSenderId);
	}
	
	@Override
	public void onMessage(Context context, Intent intent) {
		
		super.onMessage(context, intent);
	}
}
