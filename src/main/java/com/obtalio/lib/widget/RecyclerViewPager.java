/*
 * A horizontal RecyclerView that snaps to one item when the finger lifts. Each touch event goes to
 * RecyclerView first and then into a VelocityTracker. On ACTION_UP the horizontal speed, or for a
 * slow lift the first item's position, picks the first or last visible item.
 * smoothScrollToPosition then sends it to MyLinearLayoutManager, whose scroller uses a fixed
 * deceleration time. When the last item is showing and the finger moves left, the view returns
 * false and lets the parent intercept the gesture.
 */
package com.obtalio.lib.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

/**
 * 实现 page 的效果
 * 参考 VelocityTracker 来计算当前的速度，根据速度来确定
 */
public class RecyclerViewPager extends RecyclerView {
    private static final String TAG = "RecyclerViewPager";
    private static final boolean DEBUG = false;

    /**
     * Obtained in init, obtained again on attach if a detach released it, and recycled on detach.
     */
    private VelocityTracker mVelocityTracker;
    private static final int MIN_FLING_VELOCITY = 400; // dips per second
    private int mMinimumVelocity;

    public RecyclerViewPager(Context context) {
        super(context);
        init(context);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mVelocityTracker = VelocityTracker.obtain();

        final float density = context.getResources().getDisplayMetrics().density;
        // Threshold in pixels per second, matching computeCurrentVelocity(1000, ...); at density 3
        // it is 1200 px/s.
        mMinimumVelocity = (int) (MIN_FLING_VELOCITY * density);

        LinearLayoutManager layoutManager = new MyLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
    }


    /**
     * X of the previous DOWN or MOVE event; a current X smaller than this means the finger moved
     * left.
     */
    private int mLastTouchX;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first so the list still follows the finger; result is overridden only in the
        // end-of-list case.
        boolean result = super.onTouchEvent(event);

        final LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        mVelocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = (int) event.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                final int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                final float x = event.getX();
                // 已到最后一项且继续向左滑时，让父容器接管触摸
                if (lastVisibleItemPosition == getAdapter().getItemCount() - 1) {
                    // A leftward move, for example x going from 300 to 280, clears the disallow
                    // flag so the parent can intercept the rest of the gesture.
                    if (mLastTouchX > x) {
                        result = false;
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                mLastTouchX = (int) x;
                break;

            case MotionEvent.ACTION_UP:
                final int firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition();
                final int lastVisibleItemPos = layoutManager.findLastVisibleItemPosition();

                // Units of 1000 give pixels per second, capped at the maximum fling velocity; a
                // negative X velocity is a leftward swipe.
                mVelocityTracker.computeCurrentVelocity(1000, getMaxFlingVelocity());
                float xVelocity = mVelocityTracker.getXVelocity();
                final boolean isLeftFling = xVelocity < 0;

                int position = -1;
                // At density 3, -1500 px/s is over 1200 and leftward, so the last visible item is
                // chosen; +800 px/s takes the slow branch.
                if (Math.abs(xVelocity) > mMinimumVelocity) {
                    // 如果速度快，则决定于速度，向右返回第一个，左返回最后一个
                    position = (!isLeftFling) ? firstVisibleItemPos : lastVisibleItemPos;
                } else {
                    // 速度慢时，根据第一个可见项露出的部分是否过半来决定
                    View firstViewCompletelyVisibleItem = layoutManager.findViewByPosition(firstVisibleItemPos);
                    if (firstViewCompletelyVisibleItem != null) {
                        final int right = firstViewCompletelyVisibleItem.getRight();
                        // Compares how much of the first item is still on screen with half its
                        // width: with width 1080, right 400 is under 540, so the last visible item
                        // wins, while right 700 keeps the first.
                        if (Math.abs(right) < firstViewCompletelyVisibleItem.getWidth() / 2) {
                            position = lastVisibleItemPos;
                        } else {
                            position = firstVisibleItemPos;
                        }
                    }
                }
                // Stays -1 when there is no layout position; an empty list reports -1 and
                // findViewByPosition returns null, so no scroll starts.
                if (position >= 0) {
                    smoothScrollToPosition(position);
                }
                break;

        }
        return result;
    }

    @Override
    public boolean fling(final int velocityX, final int velocityY) {
        // 翻页由 onTouchEvent 处理，禁用默认的 fling
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            // Nulling the field lets onAttachedToWindow obtain a fresh tracker if the view is
            // attached again.
            mVelocityTracker = null;
        }
    }

    public static class MyLinearLayoutManager extends LinearLayoutManager {
        public MyLinearLayoutManager(final Context context) {
            super(context);
        }

        public MyLinearLayoutManager(final Context context, final int orientation,
                                     final boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public MyLinearLayoutManager(final Context context, final AttributeSet attrs,
                                     final int defStyleAttr, final int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void smoothScrollToPosition(final RecyclerView recyclerView, final State state, final int position) {
            final LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public PointF computeScrollVectorForPosition(final int targetPosition) {
                    return MyLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }

                @Override
                protected int calculateTimeForDeceleration(final int dx) {
                    // The final approach to the target takes 400 ms whatever dx is, so short and
                    // long snaps end in the same time.
                    return 400;
                }

            };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }
}
