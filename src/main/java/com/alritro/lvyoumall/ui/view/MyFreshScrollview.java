/*
 * On each scroll that moves down and ends where no further downward scroll is possible, calls
 * onScrolledToBottom on the parent RefreshScrollviewLayout. Any other parent is ignored.
 */
package com.alritro.lvyoumall.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The ScrollView inside RefreshScrollviewLayout. Reaching its bottom asks the parent layout to
 * load more.
 */
public class MyFreshScrollview extends ScrollView {

    public MyFreshScrollview(Context context) {
        super(context);
    }

    public MyFreshScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The check t > oldt limits this to downward moves. The parent itself ignores repeat calls
        // while a load is running.
        if (t > oldt && !canScrollVertically(1) && getParent() instanceof RefreshScrollviewLayout) {
            ((RefreshScrollviewLayout) getParent()).onScrolledToBottom();
        }
    }
}
