package com.alritro.lvyoumall.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtil {

    /**
     * The device IMEI, or null when it cannot be read: without READ_PHONE_STATE, and on Android 10
     * and later, where ordinary apps are refused.
     */
    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
