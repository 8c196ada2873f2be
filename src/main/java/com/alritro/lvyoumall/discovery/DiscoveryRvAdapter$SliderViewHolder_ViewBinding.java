/*
 * Finds the carousel row's ViewPager and page indicator in the inflated item view, assigns them to
 * the holder, and clears both fields on unbind. The holder's constructor uses them right after
 * binding, so both lookups must succeed first.
 */
package com.alritro.lvyoumall.discovery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;

import com.alritro.lvyoumall.R;

public class DiscoveryRvAdapter$SliderViewHolder_ViewBinding implements Unbinder {
  private DiscoveryRvAdapter.SliderViewHolder target;

  @UiThread
  public DiscoveryRvAdapter$SliderViewHolder_ViewBinding(DiscoveryRvAdapter.SliderViewHolder target,
      View source) {
    this.target = target;

    target.mVp = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.vp, "field 'mVp'", ViewPager.class);
    // The view under R.id.indicator must be this package's Indicator class, or the typed lookup
    // throws.
    target.mIndicator = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", Indicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoveryRvAdapter.SliderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVp = null;
    target.mIndicator = null;
  }
}
