/*
 * Integer division drops milliseconds, so the value is whole seconds.
 */
package com.alritro.lvyoumall.util;

public class DateUtil {

    /**
     * 当前 Unix 时间戳（秒），如 "1500000000"。
     */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
