/*
 * Signs and encrypts request data. sign joins its parts with no separator, appends SIGN_KEY and
 * returns a lowercase hex MD5 digest. encrypt and decrypt run AES/ECB/PKCS5Padding keyed with the
 * UTF-8 bytes of AES_KEY, with Base64 around the cipher text. Checked crypto exceptions are
 * rethrown as IllegalStateException.
 */
package org.cocos2dx.lib;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名与参数加密：MD5 签名，AES/ECB/PKCS5Padding 加密后 Base64
 */
public class SignUtil {
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
    public static final String AES_KEY = "YOUR_AES_KEY_16B";

    public static String timestamp() {
        // Whole seconds since the epoch, as a decimal string.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String sign(String... parts) {
        // Part boundaries are lost: sign("a", "bc") and sign("ab", "c") hash the same text.
        return digest(String.join("", parts) + SIGN_KEY);
    }

    public static String digest(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps leading zeros, so each byte gives two digits and the result is always
                // 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encrypt(String s) {
        return Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, s.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String s) {
        return new String(aes(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(s)), StandardCharsets.UTF_8);
    }

    private static byte[] aes(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key must be 16, 24 or 32 bytes, or init throws and the caller gets
            // IllegalStateException.
            cipher.init(mode, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
