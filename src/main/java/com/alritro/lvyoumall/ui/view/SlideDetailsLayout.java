/*
 * Measures each child to exactly this layout's size and lays child i out at i times the height.
 * Switching pages is then only a matter of scrollY: 0 shows the first child, the layout height
 * shows the second. switchTo calls the listener only when the status actually changes. onLayout
 * reapplies the offset for the current status after every layout.
 */
package com.alritro.lvyoumall.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Two full-size pages stacked vertically: the first child is shown while CLOSE, the second (the
 * details) while OPEN. smoothOpen and smoothClose switch pages by scrolling this layout.
 */
public class SlideDetailsLayout extends ViewGroup {

    public enum Status {
        OPEN, CLOSE
    }

    public interface OnSlideDetailsListener {
        void onStatucChanged(Status status);
    }

    private Status mStatus = Status.CLOSE;
    private OnSlideDetailsListener mOnSlideDetailsListener;

    public SlideDetailsLayout(Context context) {
        super(context);
    }

    public SlideDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSlideDetailsListener(OnSlideDetailsListener listener) {
        mOnSlideDetailsListener = listener;
    }

    public void smoothOpen(boolean smooth) {
        switchTo(Status.OPEN, smooth);
    }

    public void smoothClose(boolean smooth) {
        switchTo(Status.CLOSE, smooth);
    }

    private void switchTo(Status status, boolean smooth) {
        // getHeight is 0 before the first layout, so opening that early scrolls nowhere until
        // onLayout applies the OPEN offset.
        int target = status == Status.OPEN ? getHeight() : 0;
        if (smooth) {
            // The animator moves scrollY from its current value to the target. The status and
            // listener update below run at once, not when the animation ends.
            ObjectAnimator.ofInt(this, "scrollY", target).start();
        } else {
            setScrollY(target);
        }
        if (mStatus != status) {
            mStatus = status;
            if (mOnSlideDetailsListener != null) {
                mOnSlideDetailsListener.onStatucChanged(status);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // For a layout 1000px tall, child 0 spans 0 to 1000 and child 1 spans 1000 to 2000.
            child.layout(0, i * height, r - l, (i + 1) * height);
        }
        // Keep the open page in view when the size changes.
        setScrollY(mStatus == Status.OPEN ? height : 0);
    }
}
