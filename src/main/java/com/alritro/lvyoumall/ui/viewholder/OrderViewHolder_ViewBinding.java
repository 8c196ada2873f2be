/*
 * Fills the eight view fields of an OrderViewHolder from an order-list row, then clears them on
 * unbind. The ids match the @BindView annotations on those fields. unbind nulls the same eight
 * fields and may run only once per binding.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.util.LineWrapLayout;

public class OrderViewHolder_ViewBinding implements Unbinder {
  private OrderViewHolder target;

  @UiThread
  public OrderViewHolder_ViewBinding(OrderViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception carrying the quoted field name if the id is missing or the
    // view has another type; mGoodsLo must be a LineWrapLayout in the layout.
    target.mStatusTv = Utils.findRequiredViewAsType(source, R.id.list_item_order_status_tv, "field 'mStatusTv'", TextView.class);
    target.mSnTv = Utils.findRequiredViewAsType(source, R.id.list_item_order_sn_tv, "field 'mSnTv'", TextView.class);
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.list_item_order_price_tv, "field 'mPriceTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.list_item_order_time_tv, "field 'mTimeTv'", TextView.class);
    target.mOptTv = Utils.findRequiredViewAsType(source, R.id.list_item_order_opt_tv, "field 'mOptTv'", TextView.class);
    target.mGoodsLo = Utils.findRequiredViewAsType(source, R.id.list_item_order_goods_lo, "field 'mGoodsLo'", LineWrapLayout.class);
    target.mHbTv = Utils.findRequiredViewAsType(source, R.id.list_item_order_opt_hb, "field 'mHbTv'", TextView.class);
    target.mWlTv = Utils.findRequiredViewAsType(source, R.id.list_item_order_opt_wl, "field 'mWlTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target and clearing it before the fields makes a second unbind throw instead of
    // nulling the fields again.
    OrderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusTv = null;
    target.mSnTv = null;
    target.mPriceTv = null;
    target.mTimeTv = null;
    target.mOptTv = null;
    target.mGoodsLo = null;
    target.mHbTv = null;
    target.mWlTv = null;
  }
}
