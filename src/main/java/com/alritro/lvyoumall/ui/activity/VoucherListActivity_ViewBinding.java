/*
 * Assigns the activity's refresh layout and list view by id from a root view, the window's decor
 * view by default, and fails if either is missing or has the wrong type. unbind nulls those fields
 * and may run only once.
 */
package com.alritro.lvyoumall.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;

public class VoucherListActivity_ViewBinding implements Unbinder {
  private VoucherListActivity target;

  @UiThread
  public VoucherListActivity_ViewBinding(VoucherListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VoucherListActivity_ViewBinding(VoucherListActivity target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.voucher_list_srl, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.voucher_list_lv, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoucherListActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mListView = null;
  }
}
