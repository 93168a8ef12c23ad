/*
 * Collects build properties, screen size in pixels, the telephony device ID, the secure Android
 * ID, the wifi MAC address when one is reported, the ID from UniqueIdProvider, and the package
 * name and version name into one map, then flattens it into an array of key and value pairs. It
 * takes its context from AndroidUtils, so AndroidUtils.init must have run first.
 */
package com.ixbevex.tech;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

import unnamed.UniqueIdProvider;

public class AndroidDeviceInfo {

	/**
	 * Collects device information from the Build class, the display, the
	 * telephony and wifi services and the XLUDID.
	 * 
	 * @return Device info as alternating key and value entries.
	 */
	public static String[] GetDeviceInfo() {
		// A HashMap, so the output order is not the insertion order: callers must read the array
		// as pairs, not by fixed positions. Null values, such as a null device ID, are kept as
		// entries.
		Map<String, String> map = new HashMap<String, String>();

		map.put("Board", Build.BOARD);
		map.put("Bootloader", Build.BOOTLOADER);
		map.put("Brand", Build.BRAND);
		map.put("CpuAbi", Build.CPU_ABI);
		map.put("CpuAbi2", Build.CPU_ABI2);
		map.put("Device", Build.DEVICE);
		map.put("Display", Build.DISPLAY);
		map.put("Fingerprint", Build.FINGERPRINT);
		map.put("Hardware", Build.HARDWARE);
		map.put("Host", Build.HOST);
		map.put("ID", Build.ID);
		map.put("Manufacturer", Build.MANUFACTURER);
		map.put("Model", Build.MODEL);
		map.put("Product", Build.PRODUCT);
		map.put("Radio", Build.RADIO);
		map.put("Tags", Build.TAGS);
		map.put("Type", Build.TYPE);
		map.put("User", Build.USER);
		map.put("Version", Build.VERSION.RELEASE);

		// This is the context stored by AndroidUtils.init; before init it is null and the
		// getSystemService call below throws.
		Context ctx = AndroidUtils.GetApplicationContext();

		WindowManager wm = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);

		map.put("ScreenWidth", Integer.toString(metrics.widthPixels));
		map.put("ScreenHeight", Integer.toString(metrics.heightPixels));
		
		TelephonyManager tMgr = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		map.put("DeviceId", tMgr.getDeviceId());
		map.put("ANDROID_ID", Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID));
		
        WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // The MacAddress pair is added only when both the connection info and its address are
        // non-null, so the result can be two elements shorter.
        if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
        	map.put("MacAddress", wifiInfo.getMacAddress());
        }

		
		// The new instance is not kept; the static getUniqueId call follows its construction with
		// ctx.
		new UniqueIdProvider(ctx);
		String xludid = UniqueIdProvider.getUniqueId().toString();
		map.put("XLUDID", xludid);
		map.put("PackageName", ctx.getPackageName());
		map.put("VersionName",AndroidUtils.GetPackageVersionName());

		// The array is twice the entry count. Each entry writes its key at an even index and its
		// value at the next index, so 3 entries give length 6, with keys at 0, 2 and 4.
		String[] strings = new String[map.size() * 2];
		int i = 0;
		for (Map.Entry<String, String> entry : map.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			strings[i++] = key;
			strings[i++] = value;
		}

		return strings;
	}
}
