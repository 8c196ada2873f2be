/*
 * Fills a SaleFragment's refresh layout and page list fields from an inflated view, and nulls them
 * again on unbind. The constructor throws if either id is missing below source. unbind throws if
 * it is called a second time, because the first call clears target.
 */
package com.alritro.lvyoumall.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtalio.lib.widget.pageview.PageListView;
import com.alritro.lvyoumall.R;

public class SaleFragment_ViewBinding implements Unbinder {
  private SaleFragment target;

  @UiThread
  public SaleFragment_ViewBinding(SaleFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.sale_srl, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mPageListView = Utils.findRequiredViewAsType(source, R.id.sale_pgv, "field 'mPageListView'", PageListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SaleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mPageListView = null;
  }
}
