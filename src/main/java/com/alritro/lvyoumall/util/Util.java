/*
 * Reads the screen width in pixels and the app's own version name, which falls back to an empty
 * string when the package lookup fails.
 */
package com.alritro.lvyoumall.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Util {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 当前应用的版本名，如 "3.1.0"。
     */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 asks for no extra package data, since only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
