/*
 * Parameter map that checks its own "signature" entry. The other entries are sorted, URL-encoded
 * and joined, an app key from resources is appended, and the MD5 hex of that string must equal the
 * signature.
 */
package com.ixrario.sdk;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class SignedParams extends HashMap<String, String> {

    /**
     * Returns false when there is no signature key or when any step throws, including a null
     * signature value.
     */
    public boolean isSignatureValid() {
        boolean result = false;
        try {
            if (this.containsKey("signature")) {
                ArrayList<Map.Entry<String, String>> entries = new ArrayList<Map.Entry<String, String>>();
                entries.addAll(entrySet());
                // Sorting by key and then value makes the signing string independent of HashMap
                // order; for example, {b=2, a=1, signature=S} yields a=1&b=2 before the key is
                // appended.
                Collections.sort(entries, new ParamComparator(this));
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> entry : entries) {
                    // The signature entry itself is left out of the signed string.
                    if (!entry.getKey().equals("signature")) {
                        if (sb.length() > 0) {
                            sb.append("&");
                        }
                        sb.append(SdkUtils.urlEncode(entry.getKey()));
                        sb.append("=");
                        sb.append(SdkUtils.urlEncode(entry.getValue()));
                    }
                }

                String appKey = SdkUtils.getContext().getString(R.string.apj_settings_key);
                // The key is stored in encrypted form in the string resource and decrypted with
                // AesCrypto before use.
                appKey = AesCrypto.decrypt(appKey);
                sb.append("&" + appKey);
                String data = sb.toString();

                // Only the expected signature is upper-cased, so the match relies on
                // SdkUtils.toHex producing upper-case hex.
                String sig = this.get("signature").toUpperCase();
                byte[] b = data.getBytes("UTF-8");
                MessageDigest m = MessageDigest.getInstance("MD5");
                byte[] messageDigest = m.digest(b);
                data = SdkUtils.toHex(messageDigest);
                result = data.equals(sig);
            }
        } catch (Exception e) {
            // a signature that cannot be checked counts as invalid
        }
        return result;
    }
}
