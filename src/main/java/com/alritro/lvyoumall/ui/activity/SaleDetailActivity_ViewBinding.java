/*
 * Connects the swipe layout and grid fields of SaleDetailActivity to views found by id, and clears
 * them on unbind. The one-argument constructor searches the window's decor view. unbind nulls
 * target first, so a second call throws IllegalStateException.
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

public class SaleDetailActivity_ViewBinding implements Unbinder {
  private SaleDetailActivity target;

  @UiThread
  public SaleDetailActivity_ViewBinding(SaleDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SaleDetailActivity_ViewBinding(SaleDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the string
    // names the field in that error.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.sale_detail_srl, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mPageStaggeredGridView = Utils.findRequiredViewAsType(source, R.id.sale_detail_pgv, "field 'mPageStaggeredGridView'", PageStaggeredGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SaleDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's view references.
    target.mSwipeRefreshLayout = null;
    target.mPageStaggeredGridView = null;
  }
}
