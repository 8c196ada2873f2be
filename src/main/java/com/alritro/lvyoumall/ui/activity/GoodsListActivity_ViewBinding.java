/*
 * Binds the views of a GoodsListActivity layout to that activity's fields by resource id, using
 * ButterKnife's required-view lookup, and sets those fields back to null on unbind. The
 * single-argument constructor searches the window's decor view. The two-argument one searches any
 * given view, so the same bindings can be applied to another root.
 */
package com.alritro.lvyoumall.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtalio.lib.widget.pageview.PageListView;
import com.alritro.lvyoumall.R;

public class GoodsListActivity_ViewBinding implements Unbinder {
  private GoodsListActivity target;

  @UiThread
  public GoodsListActivity_ViewBinding(GoodsListActivity target) {
    // Uses the whole window as the search root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoodsListActivity_ViewBinding(GoodsListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class. The
    // quoted field name is used only in that error message.
    target.mOrderbySalesCountTv = Utils.findRequiredViewAsType(source, R.id.search_sales_count_tv, "field 'mOrderbySalesCountTv'", TextView.class);
    target.mOrderbyPriceUpTv = Utils.findRequiredViewAsType(source, R.id.search_orderby_price_up_tv, "field 'mOrderbyPriceUpTv'", TextView.class);
    target.mOrderbyPriceDownTv = Utils.findRequiredViewAsType(source, R.id.search_orderby_price_down_tv, "field 'mOrderbyPriceDownTv'", TextView.class);
    target.mOrderbyComprehensiveTv = Utils.findRequiredViewAsType(source, R.id.search_orderby_comprehensive_tv, "field 'mOrderbyComprehensiveTv'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.search_srl, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mPageListView = Utils.findRequiredViewAsType(source, R.id.search_plv, "field 'mPageListView'", PageListView.class);
    // These four are bound as plain View, with no cast.
    target.mComprehensiveV = Utils.findRequiredView(source, R.id.search_orderby_comprehensive_v, "field 'mComprehensiveV'");
    target.mCountV = Utils.findRequiredView(source, R.id.search_sales_count_v, "field 'mCountV'");
    target.mPriceUpV = Utils.findRequiredView(source, R.id.search_orderby_price_up_v, "field 'mPriceUpV'");
    target.mPriceDownV = Utils.findRequiredView(source, R.id.search_orderby_price_down_v, "field 'mPriceDownV'");
    target.mSearchLabelBarRv = Utils.findRequiredViewAsType(source, R.id.search_label_bar_rv, "field 'mSearchLabelBarRv'", RecyclerView.class);
    target.mCoverV = Utils.findRequiredView(source, R.id.search_label_cover_v, "field 'mCoverV'");
    target.mBackTopBtn = Utils.findRequiredViewAsType(source, R.id.search_label_back_up_btn, "field 'mBackTopBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsListActivity target = this.target;
    // target is cleared before the fields are, so a second unbind call reaches this throw and does
    // not run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOrderbySalesCountTv = null;
    target.mOrderbyPriceUpTv = null;
    target.mOrderbyPriceDownTv = null;
    target.mOrderbyComprehensiveTv = null;
    target.mSwipeRefreshLayout = null;
    target.mPageListView = null;
    target.mComprehensiveV = null;
    target.mCountV = null;
    target.mPriceUpV = null;
    target.mPriceDownV = null;
    target.mSearchLabelBarRv = null;
    target.mCoverV = null;
    target.mBackTopBtn = null;
  }
}
