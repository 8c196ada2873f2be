package com.obtalio.lib.widget.pageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView ending in a LoadingFooter. When the footer scrolls into view the listener is told
 * once, and told again only after the footer left the screen or the row count changed. Nothing is
 * reported while the list holds no rows of its own, or after setState(TheEnd).
 */
public class PageListView extends ListView implements AbsListView.OnScrollListener {

    LoadingFooter mFooter;
    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private boolean mLastVisible;
    private int mLastTotal;

    public PageListView(Context context) {
        this(context, null);
    }

    public PageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooter = new LoadingFooter(context);
        addFooterView(mFooter, null, false);
        setOnScrollListener(this);
    }

    public void setState(LoadingFooter.State state) {
        mFooter.setState(state);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    /**
     * True when the adapter holds rows besides the headers and the footer.
     */
    boolean hasPageItems() {
        return getCount() > getHeaderViewsCount() + getFooterViewsCount();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean lastVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        boolean changed = !mLastVisible || totalItemCount != mLastTotal;
        mLastVisible = lastVisible;
        mLastTotal = totalItemCount;
        if (lastVisible && changed && mOnLastItemVisibleListener != null && hasPageItems()
                && mFooter.getState() != LoadingFooter.State.TheEnd) {
            mOnLastItemVisibleListener.onLastItemVisible();
        }
    }
}
