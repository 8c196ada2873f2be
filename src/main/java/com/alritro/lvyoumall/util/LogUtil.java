package com.alritro.lvyoumall.util;

import android.util.Log;

import com.alritro.lvyoumall.BuildConfig;

/**
 * Logs only when the build's LOG_DEBUG flag is on, so release builds stay silent.
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.e(tag, msg);
        }
    }
}
