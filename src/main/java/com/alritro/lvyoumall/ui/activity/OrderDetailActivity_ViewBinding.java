/*
 * Looks up the order-detail screen's views by resource id and stores each one in the matching
 * field of an OrderDetailActivity, then clears those fields again on unbind. The one-argument
 * constructor passes to the two-argument one, using the activity window's decor view as the search
 * root. Construction must come after the activity's layout is set, because every lookup is
 * required. The binding may be unbound only once.
 */
package com.alritro.lvyoumall.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.ui.view.NoScrollListView;

public class OrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind. After that it is null, which marks the binding as
   * cleared.
   */
  private OrderDetailActivity target;

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    // The decor view is the root of the whole window, so views anywhere in the activity's content
    // can be reached from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field if the id is absent from the
    // source or the view is not of the given class. The layout and these field types must
    // therefore change together.
    target.mOrderLv = Utils.findRequiredViewAsType(source, R.id.order_detail_lv, "field 'mOrderLv'", NoScrollListView.class);
    target.mStatusTv = Utils.findRequiredViewAsType(source, R.id.order_detail_status_tv, "field 'mStatusTv'", TextView.class);
    target.mSnTv = Utils.findRequiredViewAsType(source, R.id.order_detail_sn_tv, "field 'mSnTv'", TextView.class);
    target.mHeaderTotalPriceTv = Utils.findRequiredViewAsType(source, R.id.order_detail_header_total_price_tv, "field 'mHeaderTotalPriceTv'", TextView.class);
    target.mAddTimeTv = Utils.findRequiredViewAsType(source, R.id.order_detail_add_time_tv, "field 'mAddTimeTv'", TextView.class);
    target.mAddressNameTv = Utils.findRequiredViewAsType(source, R.id.order_detail_address_name_tv, "field 'mAddressNameTv'", TextView.class);
    target.mAddressDetailTv = Utils.findRequiredViewAsType(source, R.id.order_detail_address_detail_tv, "field 'mAddressDetailTv'", TextView.class);
    target.mAddressMobileTv = Utils.findRequiredViewAsType(source, R.id.order_detail_address_mobile_tv, "field 'mAddressMobileTv'", TextView.class);
    target.mFreightTv = Utils.findRequiredViewAsType(source, R.id.order_detail_freight_tv, "field 'mFreightTv'", TextView.class);
    target.mOpt0Tv = Utils.findRequiredViewAsType(source, R.id.order_detail_opt_0_tv, "field 'mOpt0Tv'", TextView.class);
    target.mOpt1Tv = Utils.findRequiredViewAsType(source, R.id.order_detail_opt_1_tv, "field 'mOpt1Tv'", TextView.class);
    target.mPayTypeLl = Utils.findRequiredViewAsType(source, R.id.order_detail_footer_choose_pay_type_ll, "field 'mPayTypeLl'", LinearLayout.class);
    target.mPayTypeIv = Utils.findRequiredViewAsType(source, R.id.order_detail_footer_choose_pay_type_iv, "field 'mPayTypeIv'", TextView.class);
    target.mHb = Utils.findRequiredViewAsType(source, R.id.order_detail_red, "field 'mHb'", ImageView.class);
    target.order_detail_buyers_message = Utils.findRequiredViewAsType(source, R.id.order_detail_buyers_message, "field 'order_detail_buyers_message'", TextView.class);
    target.quan_amount = Utils.findRequiredViewAsType(source, R.id.quan_amount, "field 'quan_amount'", TextView.class);
    target.voucher_amount = Utils.findRequiredViewAsType(source, R.id.voucher_amount, "field 'voucher_amount'", TextView.class);
    target.account_amount = Utils.findRequiredViewAsType(source, R.id.account_amount, "field 'account_amount'", TextView.class);
    target.credits_amount = Utils.findRequiredViewAsType(source, R.id.credits_amount, "field 'credits_amount'", TextView.class);
    target.discount_amount = Utils.findRequiredViewAsType(source, R.id.discount_amount, "field 'discount_amount'", TextView.class);
    target.shipping_fee = Utils.findRequiredViewAsType(source, R.id.shipping_fee, "field 'shipping_fee'", TextView.class);
    target.shipping_insurance = Utils.findRequiredViewAsType(source, R.id.shipping_insurance, "field 'shipping_insurance'", TextView.class);
    target.goods_amount = Utils.findRequiredViewAsType(source, R.id.goods_amount, "field 'goods_amount'", TextView.class);
    target.invoice_inc = Utils.findRequiredViewAsType(source, R.id.invoice_inc, "field 'invoice_inc'", TextView.class);
    target.payment_name = Utils.findRequiredViewAsType(source, R.id.payment_name, "field 'payment_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailActivity target = this.target;
    // A second call finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are released, so the guard above trips on any later call, even one
    // made partway through.
    this.target = null;

    // Releasing each view reference lets the view tree be dropped. This list mirrors the
    // assignments in the constructor and must be kept in step with it.
    target.mOrderLv = null;
    target.mStatusTv = null;
    target.mSnTv = null;
    target.mHeaderTotalPriceTv = null;
    target.mAddTimeTv = null;
    target.mAddressNameTv = null;
    target.mAddressDetailTv = null;
    target.mAddressMobileTv = null;
    target.mFreightTv = null;
    target.mOpt0Tv = null;
    target.mOpt1Tv = null;
    target.mPayTypeLl = null;
    target.mPayTypeIv = null;
    target.mHb = null;
    target.order_detail_buyers_message = null;
    target.quan_amount = null;
    target.voucher_amount = null;
    target.account_amount = null;
    target.credits_amount = null;
    target.discount_amount = null;
    target.shipping_fee = null;
    target.shipping_insurance = null;
    target.goods_amount = null;
    target.invoice_inc = null;
    target.payment_name = null;
  }
}
