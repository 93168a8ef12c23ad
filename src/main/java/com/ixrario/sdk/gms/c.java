package com.ixrario.sdk.gms;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Implementation of AdvertisingIdSource using Google Play Services.
 * Loaded by name from AdvertisingIdResolver.
 */
public class c implements AdvertisingIdSource {

	@Override
	public final String getAdvertisingId(Context context) {
		String result = null;
		// Any failure, including a null info object, yields null instead of an exception.
		try {
			result = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
		} catch (Exception e) {
		}
		return result;
	}
}
