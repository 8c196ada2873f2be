package com.alritro.lvyoumall.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new line when a child does not fit. The
 * divider width is the gap between children in a line, the divider height the gap between lines.
 */
public class FlowLayout extends ViewGroup {

    private int mDividerWidth;
    private int mDividerHeight;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDividerWidth(int dividerWidth) {
        mDividerWidth = dividerWidth;
        requestLayout();
    }

    public void setDividerHeight(int dividerHeight) {
        mDividerHeight = dividerHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(placeChildren(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeChildren(r - l, true);
    }

    /**
     * Walks the children in lines within the given width, laying them out when layout is true.
     * Returns the height the lines need.
     */
    private int placeChildren(int width, boolean layout) {
        int right = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += lineHeight + mDividerHeight;
                lineHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            x += w + mDividerWidth;
            lineHeight = Math.max(lineHeight, h);
        }
        return y + lineHeight + getPaddingBottom();
    }
}
