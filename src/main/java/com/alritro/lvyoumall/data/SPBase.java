/*
 * Reads and writes string values in a named private SharedPreferences file, turning null or empty
 * input into the empty string so stored and returned values use "" for absence. Writes are
 * committed one key at a time with commit().
 */
package com.alritro.lvyoumall.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SPBase {

    protected static final String TAG = "SPBase";

    public static String getContent(Context context, String preferenceName, String key) {
        // A null key returns the empty string without opening the preferences file.
        if (key == null) {
            return "";
        }
        SharedPreferences preferences = context.getSharedPreferences(preferenceName,
                Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    public static void setContent(Context context, String preferenceName, String key, String value) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        SharedPreferences preferences = context.getSharedPreferences(preferenceName,
                Context.MODE_PRIVATE);
        // commit() writes synchronously on the calling thread before returning, so each setter
        // call is a separate blocking disk write.
        preferences.edit().putString(key, checkContent(value)).commit();
    }

    private static String checkContent(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
       return value;
    }


}
