// Stand-in for the Alipay SDK's logger (not served here): writes to the Android log.
package com.alipay.sdk.util;

import android.util.Log;

public class LogUtils {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
