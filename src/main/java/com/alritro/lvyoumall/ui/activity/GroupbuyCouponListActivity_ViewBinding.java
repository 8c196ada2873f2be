/*
 * Binds GroupbuyCouponListActivity's refresh layout and list view from its window's decor view and
 * sets them to null on unbind. Each lookup throws if the id is missing or the view has the wrong
 * type, and calling unbind twice throws IllegalStateException.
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

public class GroupbuyCouponListActivity_ViewBinding implements Unbinder {
  private GroupbuyCouponListActivity target;

  @UiThread
  public GroupbuyCouponListActivity_ViewBinding(GroupbuyCouponListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupbuyCouponListActivity_ViewBinding(GroupbuyCouponListActivity target, View source) {
    this.target = target;

    target.mSrl = Utils.findRequiredViewAsType(source, R.id.list_srl, "field 'mSrl'", SwipeRefreshLayout.class);
    target.mPlv = Utils.findRequiredViewAsType(source, R.id.list_plv, "field 'mPlv'", PageListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupbuyCouponListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at once instead of nulling the fields
    // again.
    this.target = null;

    target.mSrl = null;
    target.mPlv = null;
  }
}
