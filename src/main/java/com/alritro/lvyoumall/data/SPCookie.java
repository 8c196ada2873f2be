package com.alritro.lvyoumall.data;

import android.content.Context;

/**
 * Server switches kept in the COOKIE preferences file. Getters return "" when unset.
 */
public class SPCookie extends SPBase {

    private static final String COOKIE = "cookie";
    /**
     * The payment choice from the server; "1" turns WeChat pay off.
     */
    private static final String WWID = "wwid";

    public static String getWWID(Context context) {
        return getContent(context, COOKIE, WWID);
    }
    public static void setWWID(Context context, String value) {
        setContent(context, COOKIE, WWID, value);
    }
}
