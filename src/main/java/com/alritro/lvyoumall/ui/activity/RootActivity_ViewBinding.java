/*
 * Looks up the tab host in the activity's view tree, stores it in RootActivity, and clears that
 * field again when unbinding.
 */
package com.alritro.lvyoumall.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;

public class RootActivity_ViewBinding implements Unbinder {
  private RootActivity target;

  @UiThread
  public RootActivity_ViewBinding(RootActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RootActivity_ViewBinding(RootActivity target, View source) {
    this.target = target;

    // Fails if root_tab_host is missing or is not a FragmentTabHost, and names the field in its
    // message.
    target.mFragmentTabHost = Utils.findRequiredViewAsType(source, R.id.root_tab_host, "field 'mFragmentTabHost'", FragmentTabHost.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RootActivity target = this.target;
    // Clearing target on the first unbind makes any second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFragmentTabHost = null;
  }
}
