/*
 * Holds the load-more state that MyFreshScrollview triggers through onScrolledToBottom. A load
 * starts only when a listener is set and neither a load nor a pull refresh is running. mLoading
 * stays true until the owner calls setLoading(false), so one listener call happens per load.
 */
package com.alritro.lvyoumall.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * A SwipeRefreshLayout that also loads more when its MyFreshScrollview is scrolled to the bottom:
 * it shows the loading layout and calls OnLoadListener.onLoad until setLoading(false).
 */
public class RefreshScrollviewLayout extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    private View mLoadingLayout;
    private OnLoadListener mOnLoadListener;
    private boolean mLoading;

    public RefreshScrollviewLayout(Context context) {
        super(context);
    }

    public RefreshScrollviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingLayout(View loadingLayout) {
        mLoadingLayout = loadingLayout;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    /**
     * Also shows or hides the loading view. With no loading layout set, only the flag changes.
     */
    public void setLoading(boolean loading) {
        mLoading = loading;
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    void onScrolledToBottom() {
        if (mOnLoadListener != null && !mLoading && !isRefreshing()) {
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }
}
