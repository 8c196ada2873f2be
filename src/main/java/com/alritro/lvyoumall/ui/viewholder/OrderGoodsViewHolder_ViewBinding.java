/*
 * Fills the view fields of an OrderGoodsViewHolder from a goods row, then clears them again on
 * unbind. The constructor looks up six views by id and casts each one to its widget type. unbind
 * sets the same six fields to null, and it may run only once per binding.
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

public class OrderGoodsViewHolder_ViewBinding implements Unbinder {
  private OrderGoodsViewHolder target;

  @UiThread
  public OrderGoodsViewHolder_ViewBinding(OrderGoodsViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception carrying the quoted field name if the layout lacks the id or
    // holds another widget type there, so a layout change fails at bind time rather than later.
    target.mImageIv = Utils.findRequiredViewAsType(source, R.id.list_item_goods_image_iv, "field 'mImageIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.list_item_goods_name_tv, "field 'mNameTv'", TextView.class);
    target.mSpecTv = Utils.findRequiredViewAsType(source, R.id.list_item_goods_spec_tv, "field 'mSpecTv'", TextView.class);
    target.mQuantityTv = Utils.findRequiredViewAsType(source, R.id.list_item_goods_quantity_tv, "field 'mQuantityTv'", TextView.class);
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.list_item_goods_price_tv, "field 'mPriceTv'", TextView.class);
    target.mReturnPolicyTv = Utils.findRequiredViewAsType(source, R.id.list_item_goods_return_policy, "field 'mReturnPolicyTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderGoodsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind hits the check above and throws.
    this.target = null;

    target.mImageIv = null;
    target.mNameTv = null;
    target.mSpecTv = null;
    target.mQuantityTv = null;
    target.mPriceTv = null;
    target.mReturnPolicyTv = null;
  }
}
