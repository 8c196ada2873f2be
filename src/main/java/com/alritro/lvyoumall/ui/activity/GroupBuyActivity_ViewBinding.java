/*
 * Binds GroupBuyActivity's two @BindView fields to views in its window and clears them again on
 * unbind. The one-argument constructor searches the window's decor view, and a second unbind call
 * throws IllegalStateException.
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

public class GroupBuyActivity_ViewBinding implements Unbinder {
  private GroupBuyActivity target;

  @UiThread
  public GroupBuyActivity_ViewBinding(GroupBuyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupBuyActivity_ViewBinding(GroupBuyActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different type, and the
    // message names the field.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.group_buy_srl, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mPageStaggeredGridView = Utils.findRequiredViewAsType(source, R.id.group_buy_pgv, "field 'mPageStaggeredGridView'", PageStaggeredGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupBuyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mPageStaggeredGridView = null;
  }
}
