/*
 * Encrypts strings to Base64 text and decrypts such text back, using AES with the static
 * secretKey, which must be set before either method is called. Both methods return null instead of
 * throwing when any step fails.
 */
package com.ixrario.sdk;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class AesCrypto {
    static SecretKeySpec secretKey;
    static byte[] keyBytes;

    /**
     * The string is encoded as UTF-8 before encryption. Any failure, including a secretKey that
     * was never set, is caught, and null is returned.
     */
    public static String encrypt(String str) {
        String encoded = null;
        new StringBuilder("encrypt(").append(str).append(")");
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, secretKey);
            encoded = Base64.encodeToString(c.doFinal(str.getBytes("UTF-8")), Base64.DEFAULT);
            new StringBuilder("encrypt(result:").append(encoded).append(")");
        } catch (Exception e) {
        }
        return encoded;
    }

    /**
     * Undoes encrypt. A bad Base64 string, the wrong key or bad padding gives null. The decrypted
     * bytes become a String in the platform default charset.
     */
    public static String decrypt(String base64Text) {
        String decoded = null;
        new StringBuilder("decrypt(").append(base64Text).append(")");
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5PADDING");
            c.init(Cipher.DECRYPT_MODE, secretKey);
            decoded = new String(c.doFinal(Base64.decode(base64Text, Base64.DEFAULT)));
            new StringBuilder("decrypt(result:").append(decoded).append(")");
        } catch (Exception e) {
        }
        return decoded;
    }
}
