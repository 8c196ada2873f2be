/*
 * Binds GoodsCommentActivity's ButterKnife-annotated fields. The constructors find the swipe
 * layout and grid by id inside a source view, which defaults to the window's decor view, and
 * assign them to the activity. unbind nulls those fields and can be called only once.
 */
package com.alritro.lvyoumall.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtalio.lib.widget.pageview.PageStaggeredGridView;
import com.alritro.lvyoumall.R;

public class GoodsCommentActivity_ViewBinding implements Unbinder {

    private GoodsCommentActivity target;

    @UiThread
    public GoodsCommentActivity_ViewBinding(GoodsCommentActivity target) {
        // Using the decor view means the content view must already be set when binding happens.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GoodsCommentActivity_ViewBinding(GoodsCommentActivity target, View source) {
        this.target = target;

        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.goods_comment_srl,
                "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mPageStaggeredGridView = Utils.findRequiredViewAsType(source, R.id.goods_comment_pgv,
                "field 'mPageStaggeredGridView'", PageStaggeredGridView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GoodsCommentActivity target = this.target;
        // After the first unbind, target is null, so a second call throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.mPageStaggeredGridView = null;
    }
}
