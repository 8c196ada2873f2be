/*
 * Connects CartGroupFragment's four @BindView fields to views in an inflated layout: the
 * constructor looks each id up under source and casts it to the field's type, and unbind clears
 * the fields again. findRequiredViewAsType throws if a view is missing or is of another type.
 */
package com.alritro.lvyoumall.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtalio.lib.widget.pageview.PageListView;
import com.alritro.lvyoumall.R;

public class CartGroupFragment_ViewBinding implements Unbinder {
  private CartGroupFragment target;

  @UiThread
  public CartGroupFragment_ViewBinding(CartGroupFragment target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the id is absent or has the wrong
    // type.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.cart_bundle_list_srl, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mPageListView = Utils.findRequiredViewAsType(source, R.id.cart_bundle_list_plv, "field 'mPageListView'", PageListView.class);
    target.mCartQuantityTv = Utils.findRequiredViewAsType(source, R.id.cart_quantity_tv, "field 'mCartQuantityTv'", TextView.class);
    target.mCartPriceTv = Utils.findRequiredViewAsType(source, R.id.cart_price_tv, "field 'mCartPriceTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CartGroupFragment target = this.target;
    // A binding can be cleared only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mPageListView = null;
    target.mCartQuantityTv = null;
    target.mCartPriceTv = null;
  }
}
