/*
 * Binds ZunlvTeamListActivity's swipe layout and paged list by id under the decor view or a given
 * root, and sets both fields back to null on unbind.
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

public class ZunlvTeamListActivity_ViewBinding implements Unbinder {
  private ZunlvTeamListActivity target;

  @UiThread
  public ZunlvTeamListActivity_ViewBinding(ZunlvTeamListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZunlvTeamListActivity_ViewBinding(ZunlvTeamListActivity target, View source) {
    this.target = target;

    target.mSrl = Utils.findRequiredViewAsType(source, R.id.list_srl, "field 'mSrl'", SwipeRefreshLayout.class);
    target.mPlv = Utils.findRequiredViewAsType(source, R.id.list_plv, "field 'mPlv'", PageListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZunlvTeamListActivity target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSrl = null;
    target.mPlv = null;
  }
}
