/*
 * Assigns ZunLvShopListActivity's swipe-refresh layout and staggered grid fields by id from a root
 * view, failing if either is missing or of the wrong type, and nulls them again in unbind.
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

public class ZunLvShopListActivity_ViewBinding implements Unbinder {
  private ZunLvShopListActivity target;

  @UiThread
  public ZunLvShopListActivity_ViewBinding(ZunLvShopListActivity target) {
    // Uses the window's decor view as the root, so it only finds the views after the activity's
    // content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZunLvShopListActivity_ViewBinding(ZunLvShopListActivity target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.sale_detail_srl, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mPageStaggeredGridView = Utils.findRequiredViewAsType(source, R.id.sale_detail_pgv, "field 'mPageStaggeredGridView'", PageStaggeredGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZunLvShopListActivity target = this.target;
    // The target is cleared on the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mPageStaggeredGridView = null;
  }
}
