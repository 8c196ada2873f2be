/*
 * Robolectric tests check CountdownView's text as the main looper's fake clock advances: the
 * hh:mm:ss format, a day prefix, and stopping at zero.
 */
package com.alritro.lvyoumall.ui.view.countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountdownViewTest {

    private CountdownView view;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new CountdownView(activity);
        activity.setContentView(view);
    }

    @Test
    public void countsDownOnceASecond() {
        view.start(61000);
        assertEquals("00:01:01", text());
        tick(1000);
        assertEquals("00:01:00", text());
    }

    @Test
    public void daysShowOnlyWhenThereAreSome() {
        // 90061000 ms is 86400000 for one day plus 3600000, 60000 and 1000, which gives 1 day and
        // 01:01:01.
        view.start(90061000);
        assertEquals("1天 01:01:01", text());
    }

    @Test
    public void stopsAtZero() {
        // 1500 ms shows as 2 seconds, so part seconds round up. After 2 s the text is zero and no
        // task stays scheduled, which gives a next task time of 0.
        view.start(1500);
        assertEquals("00:00:02", text());
        tick(2000);
        assertEquals("00:00:00", text());
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertEquals(0, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
    }

    private void tick(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String text() {
        return view.getText().toString();
    }
}
