/*
 * Finds the ad row's title text and ad image in the inflated item view and stores them in the
 * holder's fields. unbind nulls them again. findRequiredViewAsType throws if either id is missing
 * or has another view type.
 */
package com.alritro.lvyoumall.discovery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.alritro.lvyoumall.R;

public class DiscoveryRvAdapter$AdViewHolder_ViewBinding implements Unbinder {
  private DiscoveryRvAdapter.AdViewHolder target;

  @UiThread
  public DiscoveryRvAdapter$AdViewHolder_ViewBinding(DiscoveryRvAdapter.AdViewHolder target,
      View source) {
    this.target = target;

    target.tvTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivAd = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ivAd, "field 'ivAd'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoveryRvAdapter.AdViewHolder target = this.target;
    // Clearing this.target first makes a second unbind call throw instead of running twice on a
    // holder whose views are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivAd = null;
  }
}
