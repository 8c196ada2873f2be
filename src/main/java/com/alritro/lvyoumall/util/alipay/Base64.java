package com.alritro.lvyoumall.util.alipay;

/**
 * Standard Base64 (RFC 4648 alphabet with padding) for Rsa keys and signatures.
 */
public final class Base64 {

    /**
     * Encodes on one line, without line breaks.
     */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * Line breaks and other whitespace in the input (as in PEM key text) are skipped.
     */
    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}
