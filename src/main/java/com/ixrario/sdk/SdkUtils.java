package com.ixrario.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

import com.ixrario.sdk.gms.AdvertisingIdResolver;
import com.ixrario.sdk.json.DeviceValues;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's static helpers: the context and its preferences, encoding, signing and the device
 * values sent to the server.
 */
final class SdkUtils {
    private static final String PREFS_NAME = "ixrario_sdk";
    /** Prefix of the preferences that hold the device values last sent. */
    private static final String SENT_PREFIX = "device.";
    private static Context context;
    private static SharedPreferences.Editor editor;

    static void setContext(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    static Context getContext() {
        return context;
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    static boolean hasPref(String name) {
        return prefs().contains(name);
    }

    static String getPref(String name) {
        return prefs().getString(name, null);
    }

    /** Staged until commitPrefs. */
    static synchronized void putPref(String name, String value) {
        if (editor == null) {
            editor = prefs().edit();
        }
        editor.putString(name, value);
    }

    static synchronized void commitPrefs() {
        if (editor != null) {
            editor.commit();
            editor = null;
        }
    }

    static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The Base64 HMAC-SHA1 of data under key. */
    static String hmacSha1Base64(String data, String key) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(java.nio.charset.StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.encodeToString(mac.doFinal(data.getBytes(java.nio.charset.StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * The values that describe this device. Unless localOnly, they are remembered as sent, the
     * base of getDeviceValuesDiff. Runs off the main thread (the advertising id lookup blocks).
     */
    static DeviceValues getDeviceValues(boolean localOnly) {
        DeviceValues values = new DeviceValues();
        values.put("manufacturer", Build.MANUFACTURER);
        values.put("model", Build.MODEL);
        values.put("osversion", Build.VERSION.RELEASE);
        values.put("locale", Locale.getDefault().toString());
        values.put("package", context.getPackageName());
        try {
            values.put("appversion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
        }
        String adId = new AdvertisingIdResolver().getAdvertisingId(context);
        if (adId != null) {
            values.put("advertisingid", adId);
        }
        values.values().removeAll(Collections.singleton(null));
        if (!localOnly) {
            remember(values);
        }
        return values;
    }

    /** The values changed since they were last sent, remembered as sent in turn. */
    static DeviceValues getDeviceValuesDiff() {
        DeviceValues changed = new DeviceValues();
        for (Map.Entry<String, String> entry : getDeviceValues(true).entrySet()) {
            if (!entry.getValue().equals(getPref(SENT_PREFIX + entry.getKey()))) {
                changed.put(entry.getKey(), entry.getValue());
            }
        }
        remember(changed);
        return changed;
    }

    private static void remember(DeviceValues values) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            putPref(SENT_PREFIX + entry.getKey(), entry.getValue());
        }
        commitPrefs();
    }

    static boolean isValidRegex(String regex) {
        try {
            Pattern.compile(regex);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Upper-case hex digits of the bytes. */
    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /** The part of s from begin up to endTrim characters before its end. */
    static String substringRange(String s, int begin, int endTrim) {
        return s.substring(begin, s.length() - endTrim);
    }
}
