// Stand-in for kankan android-wheel (not served here): a vertical picker showing visibleItems rows from its adapter
// with the current item in the middle row; dragging moves the current item one row per row height.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Each change recreates every row view from the adapter, and the foreground and shadows are drawn
 * over the finished rows. Dragging here changes the current item in whole rows the moment the
 * finger passes a row height, with no fling or settling animation, whereas android-wheel scrolls
 * smoothly and then justifies to the nearest item.
 */
public class WheelView extends LinearLayout {

    private AbstractWheelTextAdapter mAdapter;
    private int mCurrentItem;
    private int mVisibleItems = 5;
    private Drawable mForeground;
    private GradientDrawable mTopShadow;
    private GradientDrawable mBottomShadow;
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();
    private boolean mScrolling;
    private float mLastY;
    private int mRowHeight;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        mAdapter = adapter;
        rebuild();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        rebuild();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** Kept within the adapter's items (0 when it has none). */
    public void setCurrentItem(int index) {
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        // An index outside the items is clamped here to the first or last one, unlike
        // android-wheel, which ignores it on a wheel that is not cyclic. With no adapter or no
        // items, count - 1 is -1, so the current item becomes 0.
        mCurrentItem = Math.max(0, Math.min(index, count - 1));
        rebuild();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    /** Drawn over the middle row. */
    public void setWheelForeground(int resource) {
        mForeground = getResources().getDrawable(resource);
        invalidate();
    }

    /** Gradients from start (at the edge) through middle to end, over the rows above and below the middle one. */
    public void setShadowColor(int start, int middle, int end) {
        int[] colors = {start, middle, end};
        mTopShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        mBottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The adapter may read a list that was refilled since it was set.
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        int first = mCurrentItem - mVisibleItems / 2;
        for (int i = first; i < first + mVisibleItems; i++) {
            addView(mAdapter.getItem(i), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        int rowTop = getChildAt(mVisibleItems / 2).getTop();
        int rowBottom = getChildAt(mVisibleItems / 2).getBottom();
        if (mForeground != null) {
            mForeground.setBounds(0, rowTop, getWidth(), rowBottom);
            mForeground.draw(canvas);
        }
        if (mTopShadow != null) {
            mTopShadow.setBounds(0, 0, getWidth(), rowTop);
            mTopShadow.draw(canvas);
            mBottomShadow.setBounds(0, rowBottom, getWidth(), getHeight());
            mBottomShadow.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAdapter == null || getChildCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mRowHeight = getChildAt(0).getHeight();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mScrolling) {
                    mScrolling = true;
                    for (OnWheelScrollListener l : mScrollingListeners) {
                        l.onScrollingStarted(this);
                    }
                }
                int rows = mRowHeight == 0 ? 0 : (int) ((mLastY - event.getY()) / mRowHeight);
                if (rows != 0) {
                    mLastY -= rows * mRowHeight;
                    setCurrentItem(mCurrentItem + rows);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrolling) {
                    mScrolling = false;
                    for (OnWheelScrollListener l : mScrollingListeners) {
                        l.onScrollingFinished(this);
                    }
                }
                break;
        }
        return true;
    }
}
