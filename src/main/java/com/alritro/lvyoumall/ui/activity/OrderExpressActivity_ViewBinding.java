/*
 * Finds OrderExpressActivity's two header texts, no-tracking notice, swipe-refresh layout and page
 * list view by id, searching from the window's decor view by default. unbind then nulls the same
 * five fields.
 */
package com.alritro.lvyoumall.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtalio.lib.widget.pageview.PageListView;
import com.alritro.lvyoumall.R;

public class OrderExpressActivity_ViewBinding implements Unbinder {
  private OrderExpressActivity target;

  @UiThread
  public OrderExpressActivity_ViewBinding(OrderExpressActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderExpressActivity_ViewBinding(OrderExpressActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view is not of the stated class.
    target.order_text_null = Utils.findRequiredViewAsType(source, R.id.order_express_header_null, "field 'order_text_null'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.order_express_list_srl, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mPageListView = Utils.findRequiredViewAsType(source, R.id.order_express_list_plv, "field 'mPageListView'", PageListView.class);
    target.mHeader0Tv = Utils.findRequiredViewAsType(source, R.id.order_express_header_0_tv, "field 'mHeader0Tv'", TextView.class);
    target.mHeader1Tv = Utils.findRequiredViewAsType(source, R.id.order_express_header_1_tv, "field 'mHeader1Tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderExpressActivity target = this.target;
    // A second unbind throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields released here must match those assigned in the constructor.
    target.order_text_null = null;
    target.mSwipeRefreshLayout = null;
    target.mPageListView = null;
    target.mHeader0Tv = null;
    target.mHeader1Tv = null;
  }
}
