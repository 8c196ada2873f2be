/*
 * start fixes an end point on the elapsed-realtime clock, which ignores wall-clock changes, and
 * runs mTick at once. Each tick recomputes the time left from that end point, shows it and posts
 * itself again. Removing the callback on restart and on detach ends the chain.
 */
package com.alritro.lvyoumall.ui.view.countdown;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time left as "d天 HH:mm:ss" (days only when there are some) and counts it down once a
 * second after start(millis), stopping at 00:00:00.
 */
public class CountdownView extends TextView {

    private long mEndAt;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long left = mEndAt - SystemClock.elapsedRealtime();
            show(left);
            if (left > 0) {
                // Waits a second, or only the remainder when less is left, so 00:00:00 appears on
                // time.
                postDelayed(this, Math.min(1000, left));
            }
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(long millis) {
        removeCallbacks(mTick);
        mEndAt = SystemClock.elapsedRealtime() + millis;
        mTick.run();
    }

    private void show(long millis) {
        // Rounds up: 1500 ms shows 00:00:02, and 90061000 ms gives 90061 s, shown as 1天 01:01:01.
        long seconds = Math.max(0, (millis + 999) / 1000);
        long days = seconds / 86400;
        String time = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600 % 24, seconds / 60 % 60, seconds % 60);
        setText(days > 0 ? days + "天 " + time : time);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mTick);
    }
}
