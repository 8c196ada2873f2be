/*
 * Binds a StoreViewHolder's three text fields to views found by id in the given row. unbind
 * releases those fields together with the holder reference. unbind may run once; a later call
 * throws IllegalStateException because target is already null.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;

public class StoreViewHolder_ViewBinding implements Unbinder {
  private StoreViewHolder target;

  @UiThread
  public StoreViewHolder_ViewBinding(StoreViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row lacks the id or if the view found is not a TextView.
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.list_item_store_price_tv, "field 'mPriceTv'", TextView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.list_item_store_name_tv, "field 'mNameTv'", TextView.class);
    target.mRegionTv = Utils.findRequiredViewAsType(source, R.id.list_item_store_region_tv, "field 'mRegionTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPriceTv = null;
    target.mNameTv = null;
    target.mRegionTv = null;
  }
}
