/*
 * Attaches a CartBundleGroupBuyViewHolder to its inflated row by assigning the seller label and
 * goods container found by id, and clears both again in unbind. Because unbind nulls target on its
 * first call, a second call throws IllegalStateException.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;

public class CartBundleGroupBuyViewHolder_ViewBinding implements Unbinder {
  private CartBundleGroupBuyViewHolder target;

  @UiThread
  public CartBundleGroupBuyViewHolder_ViewBinding(CartBundleGroupBuyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not the stated class.
    target.mSellerTv = Utils.findRequiredViewAsType(source, R.id.list_item_cart_bundle_seller_tv, "field 'mSellerTv'", TextView.class);
    target.mGoodsLo = Utils.findRequiredViewAsType(source, R.id.list_item_cart_bundle_goods_lo, "field 'mGoodsLo'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CartBundleGroupBuyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSellerTv = null;
    target.mGoodsLo = null;
  }
}
