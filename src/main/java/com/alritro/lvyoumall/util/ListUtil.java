/*
 * Null-safe emptiness check: a null list counts as empty too.
 */
package com.alritro.lvyoumall.util;

import java.util.List;

public class ListUtil {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
