/*
 * Attaches a CouponViewHolder's background image, money text and time text to its inflated row and
 * detaches them. ButterKnife.bind creates this object, and the constructor resolves each id
 * against the row. unbind nulls all three fields and is allowed only once.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;

public class CouponViewHolder_ViewBinding implements Unbinder {
  private CouponViewHolder target;

  @UiThread
  public CouponViewHolder_ViewBinding(CouponViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing from the row or the view's type
    // differs.
    target.mBgIv = Utils.findRequiredViewAsType(source, R.id.list_item_coupon_bg_iv, "field 'mBgIv'", ImageView.class);
    target.mMoneyTv = Utils.findRequiredViewAsType(source, R.id.list_item_coupon_money_tv, "field 'mMoneyTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.list_item_coupon_time_tv, "field 'mTimeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a repeat unbind sees null and throws.
    this.target = null;

    target.mBgIv = null;
    target.mMoneyTv = null;
    target.mTimeTv = null;
  }
}
