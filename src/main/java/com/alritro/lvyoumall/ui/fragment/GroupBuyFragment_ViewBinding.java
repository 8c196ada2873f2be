/*
 * Binds GroupBuyFragment's two @BindView fields to the views with matching ids inside the source
 * view, and clears them on unbind. findRequiredViewAsType throws when a view is missing or has the
 * wrong type, and the field name is given in the message.
 */
package com.alritro.lvyoumall.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtalio.lib.widget.pageview.PageStaggeredGridView;
import com.alritro.lvyoumall.R;

public class GroupBuyFragment_ViewBinding implements Unbinder {
  private GroupBuyFragment target;

  @UiThread
  public GroupBuyFragment_ViewBinding(GroupBuyFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.group_buy_srl, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mPageStaggeredGridView = Utils.findRequiredViewAsType(source, R.id.group_buy_pgv, "field 'mPageStaggeredGridView'", PageStaggeredGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupBuyFragment target = this.target;
    // unbind works once: the target is cleared right after this check, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mPageStaggeredGridView = null;
  }
}
