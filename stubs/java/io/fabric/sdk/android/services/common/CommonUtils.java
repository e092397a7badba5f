// Stand-in for Fabric's common utilities: SHA-1 of a string and lower-case hex of bytes.
package io.fabric.sdk.android.services.common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtils {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public static String sha1(String source) {
        try {
            return hexify(MessageDigest.getInstance("SHA-1").digest(source.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform has SHA-1 and UTF-8.
            throw new RuntimeException(e);
        }
    }

    public static String hexify(byte[] bytes) {
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            hex[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            hex[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(hex);
    }
}
