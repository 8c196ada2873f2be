/*
 * Fills the seven view fields of an OrderTuanViewHolder from the confirm-order layout, then clears
 * them on unbind. The ids match the @BindView annotations on those fields. unbind nulls the same
 * seven fields and may run only once per binding.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;

public class OrderTuanViewHolder_ViewBinding implements Unbinder {
  private OrderTuanViewHolder target;

  @UiThread
  public OrderTuanViewHolder_ViewBinding(OrderTuanViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is missing or the view has
    // another type, so every one of these views must exist in the inflated layout.
    target.mSellerTv = Utils.findRequiredViewAsType(source, R.id.list_item_order_seller_tv, "field 'mSellerTv'", TextView.class);
    target.mGoodsLo = Utils.findRequiredViewAsType(source, R.id.list_item_order_goods_lo, "field 'mGoodsLo'", LinearLayout.class);
    target.mBuyerMsgEt = Utils.findRequiredViewAsType(source, R.id.order_edit_buyer_msg_et, "field 'mBuyerMsgEt'", EditText.class);
    target.mTotalTv = Utils.findRequiredViewAsType(source, R.id.order_edit_total_tv, "field 'mTotalTv'", TextView.class);
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.order_edit_price_tv, "field 'mPriceTv'", TextView.class);
    target.mShipTb = Utils.findRequiredViewAsType(source, R.id.list_item_order_ship_tb, "field 'mShipTb'", ToggleButton.class);
    target.freight_risk_note = Utils.findRequiredViewAsType(source, R.id.tv_freight_risk_note, "field 'freight_risk_note'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderTuanViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated unbind hits the check above and throws instead of
    // touching the holder again.
    this.target = null;

    target.mSellerTv = null;
    target.mGoodsLo = null;
    target.mBuyerMsgEt = null;
    target.mTotalTv = null;
    target.mPriceTv = null;
    target.mShipTb = null;
    target.freight_risk_note = null;
  }
}
