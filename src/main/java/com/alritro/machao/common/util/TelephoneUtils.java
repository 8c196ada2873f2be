package com.alritro.machao.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;

public class TelephoneUtils {

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex digits.
     */
    public static String MD5Encode(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Character.forDigit(b >> 4 & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are always available.
            throw new RuntimeException(e);
        }
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The SIM's phone number, e.g. "+8613800000000"; null when unknown or not permitted.
     */
    public static String getPhoneNo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }
}
