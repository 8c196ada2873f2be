/*
 * Connects DiscoveryArticleListFragment to its layout: the constructor looks up the required views
 * srl and rv in source and stores them in the fragment's fields, and unbind sets those fields to
 * null again. Unbind works only once, because the first call drops the target reference and a
 * second call then throws IllegalStateException.
 */
package com.alritro.lvyoumall.discovery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtalio.lib.widget.pageview.PageRecyclerView;
import com.alritro.lvyoumall.R;

public class DiscoveryArticleListFragment_ViewBinding implements Unbinder {
  private DiscoveryArticleListFragment target;

  @UiThread
  public DiscoveryArticleListFragment_ViewBinding(DiscoveryArticleListFragment target,
      View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", PageRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoveryArticleListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRv = null;
  }
}
