/*
 * Binds OrderCommentInsertActivity's mSrl and mPlv fields to the views list_srl and list_plv. When
 * only the activity is given, the views are looked up in its window's decor view.
 * findRequiredViewAsType fails if a view is missing or of another type, and its message names the
 * field. unbind clears both fields and the target; a second call throws IllegalStateException.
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

public class OrderCommentInsertActivity_ViewBinding implements Unbinder {
  private OrderCommentInsertActivity target;

  @UiThread
  public OrderCommentInsertActivity_ViewBinding(OrderCommentInsertActivity target) {
    // The decor view holds the content only after setContentView, so binding must come after it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderCommentInsertActivity_ViewBinding(OrderCommentInsertActivity target, View source) {
    this.target = target;

    target.mSrl = Utils.findRequiredViewAsType(source, R.id.list_srl, "field 'mSrl'", SwipeRefreshLayout.class);
    target.mPlv = Utils.findRequiredViewAsType(source, R.id.list_plv, "field 'mPlv'", PageListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderCommentInsertActivity target = this.target;
    // The target is nulled below, so a second unbind lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSrl = null;
    target.mPlv = null;
  }
}
