/*
 * Copies the two bound views of SaleActivity from its layout into its fields by id, and sets them
 * back to null on unbind.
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

public class SaleActivity_ViewBinding implements Unbinder {
  private SaleActivity target;

  @UiThread
  public SaleActivity_ViewBinding(SaleActivity target) {
    // With no view given, the lookup starts from the window's decor view, which holds the whole
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SaleActivity_ViewBinding(SaleActivity target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.sale_srl, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mPageListView = Utils.findRequiredViewAsType(source, R.id.sale_pgv, "field 'mPageListView'", PageListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SaleActivity target = this.target;
    // A second unbind throws, since the target reference is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mPageListView = null;
  }
}
