/*
 * Formats a float with two decimals; Locale.US always gives a dot separator.
 */
package com.alritro.lvyoumall.util;

import java.util.Locale;

public class MathUtil {

    /**
     * 保留两位小数，如 1.5f 得 "1.50"。
     */
    public static String getPoint2(float value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
