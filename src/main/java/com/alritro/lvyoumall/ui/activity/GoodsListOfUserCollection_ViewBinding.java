/*
 * Binds the swipe-refresh layout and the paging list of GoodsListOfUserCollection to its fields by
 * id with ButterKnife's required-view lookup, which throws if either is missing. unbind sets both
 * fields to null.
 */
package com.alritro.lvyoumall.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtalio.lib.widget.pageview.PageListView;
import com.alritro.lvyoumall.R;

public class GoodsListOfUserCollection_ViewBinding implements Unbinder {
  private GoodsListOfUserCollection target;

  @UiThread
  public GoodsListOfUserCollection_ViewBinding(GoodsListOfUserCollection target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoodsListOfUserCollection_ViewBinding(GoodsListOfUserCollection target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.goods_list_srl, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mPageListView = Utils.findRequiredViewAsType(source, R.id.goods_list_plv, "field 'mPageListView'", PageListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsListOfUserCollection target = this.target;
    // A second unbind call throws here, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mPageListView = null;
  }
}
