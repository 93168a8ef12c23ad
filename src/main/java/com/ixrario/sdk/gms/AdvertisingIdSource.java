package com.ixrario.sdk.gms;

import android.content.Context;

/**
 * Interface to allow for an abstraction to get the ADID from Android.
 */
public interface AdvertisingIdSource {
	/**
	 * Get the ADID
	 * @param context Context to look up the value with
	 * @return Value of the ADID
	 */
	public String getAdvertisingId(Context context);
}
