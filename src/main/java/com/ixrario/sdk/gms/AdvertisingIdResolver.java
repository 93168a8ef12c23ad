package com.ixrario.sdk.gms;

import android.content.Context;

/**
 *  Factory/proxy to resolve an instance of an AdvertisingIdSource used for getting the ADID
 *  from Android.
 */
public final class AdvertisingIdResolver implements AdvertisingIdSource {
	
	/**
	 * Create a proper AdvertisingIdSource based on the classpath
	 * @return Instance of a AdvertisingIdSource 
	 */
	private static AdvertisingIdSource createSource() {
		AdvertisingIdSource service = null;
		try {
			// c is loaded by name. That keeps its Play Services import out of this class, which
			// then loads without that library.
			Class cl = Class.forName("com.ixrario.sdk.gms.c");
			service = (AdvertisingIdSource)cl.newInstance();
		} catch (Exception e) {
		}
		return service;
	}

	/**
	 * Is Google Play Services present
	 * @return true if present, false if not
	 */
	private static boolean isPlayServicesAvailable() {
		boolean playServicesAvailable = false;
		try {
			// The probe runs before c is created, so c is only touched when AdvertisingIdClient is
			// on the classpath.
			Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
			playServicesAvailable = true;
		} catch (Exception e) {
		}
		return playServicesAvailable;
	}
	
	@Override
	public final String getAdvertisingId(Context context) {
		// Returns null when Play Services is absent or c cannot be created.
		String returnValue = null;
		if (isPlayServicesAvailable()) {
			AdvertisingIdSource source = createSource();
			if (source != null) {
				returnValue = source.getAdvertisingId(context);
			}
		}
		return returnValue;
	}
}
