/*
 * Checks that MathUtil.getPoint2 formats to two decimals with a dot, even under a comma-decimal
 * locale.
 */
package com.alritro.lvyoumall.util;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class MathUtilTest {

    @Test
    public void twoDecimalsWithADotWhateverTheLocale() {
        Locale saved = Locale.getDefault();
        // Germany writes decimals with a comma, so a locale-dependent format would give 1,50.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("1.50", MathUtil.getPoint2(1.5f));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
