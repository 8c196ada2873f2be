package com.obtalio.lib.widget.pageview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that tells its listener when the adapter's last item is on screen, but only in
 * the IDLE state: the host sets LOADING while a page is in flight and END after the last page.
 */
public class PageRecyclerView extends RecyclerView {

    public enum State {
        IDLE, LOADING, END
    }

    private State mState = State.IDLE;
    private OnLastItemVisibleListener mOnLastItemVisibleListener;

    public PageRecyclerView(Context context) {
        super(context);
    }

    public PageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(State state) {
        mState = state;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (mState != State.IDLE || mOnLastItemVisibleListener == null || getAdapter() == null
                || getChildCount() == 0) {
            return;
        }
        View last = getChildAt(getChildCount() - 1);
        if (getChildAdapterPosition(last) == getAdapter().getItemCount() - 1) {
            mOnLastItemVisibleListener.onLastItemVisible();
        }
    }
}
