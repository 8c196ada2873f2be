/*
 * Checks the string forms TimeUtils gives for a fixed count of epoch seconds. The default time
 * zone is pinned to UTC so results do not depend on the machine.
 */
package com.alritro.machao.common.util;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TimeUtilsTest {

    /** 2016-09-11 00:05:40 UTC. */
    private static final long SECONDS = 1473552340L;
    /**
     * Holds the zone in force before each test; restoreZone puts it back.
     */
    private TimeZone saved;

    @Before
    public void pinZone() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void detailTimePadsTheClockOnly() {
        // Month and day are not zero-padded, but hours, minutes and seconds are.
        assertEquals("2016-9-11 00:05:40", TimeUtils.getDetailTime(SECONDS));
    }

    @Test
    public void simpleTimeIsTheDateWithATrailingSpace() {
        assertEquals("2016-9-11 ", TimeUtils.getSimpleTime(SECONDS));
    }

    @Test
    public void simpleTimeFrom7jia2AddsEightHoursUnpadded() {
        // This method shifts the time by eight hours: 00:05 becomes 8:5, with hour and minute
        // unpadded.
        assertEquals("2016-9-11 8:5", TimeUtils.getSimpleTimeFrom7jia2(SECONDS));
    }
}
