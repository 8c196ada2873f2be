/*
 * Copies views out of an inflated order-confirmation layout into the view fields of
 * OrderInsertConfirmActivity, and later clears them again. The constructor looks up every view by
 * resource id and assigns it straight to the activity's field. unbind() must be called at most
 * once after construction, and it nulls the same fields so the activity no longer holds its views.
 */
package com.alritro.lvyoumall.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.ui.controller.MyListView;

/**
 * Holds the activity between construction and unbind(); a null value marks the bindings as already
 * cleared.
 */
public class OrderInsertConfirmActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and reset to null by the first unbind(), which is how a second unbind()
   * is detected.
   */
  private OrderInsertConfirmActivity target;

  /**
   * Binds against the window's decor view, so every id is searched in the activity's whole view
   * tree; the activity's content view must already be set, or the lookups find nothing.
   */
  @UiThread
  public OrderInsertConfirmActivity_ViewBinding(OrderInsertConfirmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup here is required: a missing id or a view of another class stops binding with an
   * exception, and fields later in the list stay unassigned.
   */
  @UiThread
  public OrderInsertConfirmActivity_ViewBinding(OrderInsertConfirmActivity target, View source) {
    // Stored before any lookup so that unbind() can later reach the same activity.
    this.target = target;

    // The quoted text only names the field in the exception message when the view with this id is
    // missing or has the wrong class.
    target.mOrderListLv = Utils.findRequiredViewAsType(source, R.id.order_edit_order_list_lv, "field 'mOrderListLv'", MyListView.class);
    target.mPay = Utils.findRequiredViewAsType(source, R.id.order_edit_pay_tv, "field 'mPay'", TextView.class);
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.order_edit_price_total_tv, "field 'mPriceTv'", TextView.class);
    target.mFreightTv = Utils.findRequiredViewAsType(source, R.id.order_edit_freight_total_tv, "field 'mFreightTv'", TextView.class);
    target.mTotalPriceTv = Utils.findRequiredViewAsType(source, R.id.order_total_price_tv, "field 'mTotalPriceTv'", TextView.class);
    target.mTotalQuantityTv = Utils.findRequiredViewAsType(source, R.id.order_total_quantity_tv, "field 'mTotalQuantityTv'", TextView.class);
    // Both order lists use the same MyListView class, one bound to the plain order list id and one
    // to the group ("tuan") list id.
    target.mOrderListTuanLv = Utils.findRequiredViewAsType(source, R.id.order_edit_order_list_tuan_lv, "field 'mOrderListTuanLv'", MyListView.class);
    target.mYouQuanRl = Utils.findRequiredViewAsType(source, R.id.order_you_quan_rl, "field 'mYouQuanRl'", RelativeLayout.class);
    target.mYuPriceRl = Utils.findRequiredViewAsType(source, R.id.order_yu_price_rl, "field 'mYuPriceRl'", RelativeLayout.class);
    target.mFenPriceRl = Utils.findRequiredViewAsType(source, R.id.order_fen_price_rl, "field 'mFenPriceRl'", RelativeLayout.class);
    target.mDaiQuanRl = Utils.findRequiredViewAsType(source, R.id.order_dai_quan_rl, "field 'mDaiQuanRl'", RelativeLayout.class);
    target.mUseQuanTv = Utils.findRequiredViewAsType(source, R.id.order_you_quan_price_tv, "field 'mUseQuanTv'", TextView.class);
    target.mUseMoneyTv = Utils.findRequiredViewAsType(source, R.id.order_yu_price_tv, "field 'mUseMoneyTv'", TextView.class);
    target.mUseCreditsTv = Utils.findRequiredViewAsType(source, R.id.order_fen_price_tv, "field 'mUseCreditsTv'", TextView.class);
    target.mUseVoucherTv = Utils.findRequiredViewAsType(source, R.id.order_dai_quan_price_tv, "field 'mUseVoucherTv'", TextView.class);
    target.mQuanCount = Utils.findRequiredViewAsType(source, R.id.order_you_quan_tv, "field 'mQuanCount'", TextView.class);
    target.mVoucherCount = Utils.findRequiredViewAsType(source, R.id.order_dai_quan_tv, "field 'mVoucherCount'", TextView.class);
    // The two RecyclerView fields get only the view here; adapters and layout managers are not set
    // in this class.
    target.mQuanRv = Utils.findRequiredViewAsType(source, R.id.activity_order_insert_preferential_quan_rv, "field 'mQuanRv'", RecyclerView.class);
    target.mVoucherRv = Utils.findRequiredViewAsType(source, R.id.activity_order_insert_preferential_voucher_rv, "field 'mVoucherRv'", RecyclerView.class);
    // Two ToggleButton views are bound; listeners for them are not attached in this class.
    target.mCurrentYueTb = Utils.findRequiredViewAsType(source, R.id.activity_order_insert_preferential_current_yue_tb, "field 'mCurrentYueTb'", ToggleButton.class);
    target.mCurrentJifenTb = Utils.findRequiredViewAsType(source, R.id.activity_order_insert_preferential_current_jifen_tb, "field 'mCurrentJifenTb'", ToggleButton.class);
    target.mQuanChooseTv = Utils.findRequiredViewAsType(source, R.id.order_you_quan_choose_tv, "field 'mQuanChooseTv'", TextView.class);
    target.mVoucherChooseTv = Utils.findRequiredViewAsType(source, R.id.order_dai_quan_choose_tv, "field 'mVoucherChooseTv'", TextView.class);
    target.mQuanChooseIv = Utils.findRequiredViewAsType(source, R.id.order_you_quan_price_iv, "field 'mQuanChooseIv'", ImageView.class);
    target.mVoucherChooseIv = Utils.findRequiredViewAsType(source, R.id.order_dai_quan_price_iv, "field 'mVoucherChooseIv'", ImageView.class);
    target.mCridetsTipTv = Utils.findRequiredViewAsType(source, R.id.order_fen_tip_tv, "field 'mCridetsTipTv'", TextView.class);
    target.mPayTypeLl = Utils.findRequiredViewAsType(source, R.id.order_edit_price_choose_pay_type_ll, "field 'mPayTypeLl'", LinearLayout.class);
    target.mPayTypeIv = Utils.findRequiredViewAsType(source, R.id.order_edit_price_choose_pay_type_iv, "field 'mPayTypeIv'", ImageView.class);
    // Fields from here on use lowercase underscore names, and each one is bound to the resource id
    // of the same name.
    target.quan_amount = Utils.findRequiredViewAsType(source, R.id.quan_amount, "field 'quan_amount'", TextView.class);
    target.voucher_amount = Utils.findRequiredViewAsType(source, R.id.voucher_amount, "field 'voucher_amount'", TextView.class);
    target.account_amount = Utils.findRequiredViewAsType(source, R.id.account_amount, "field 'account_amount'", TextView.class);
    target.credits_amount = Utils.findRequiredViewAsType(source, R.id.credits_amount, "field 'credits_amount'", TextView.class);
    target.discount_amount = Utils.findRequiredViewAsType(source, R.id.discount_amount, "field 'discount_amount'", TextView.class);
    target.shipping_fee = Utils.findRequiredViewAsType(source, R.id.shipping_fee, "field 'shipping_fee'", TextView.class);
    target.shipping_insurance = Utils.findRequiredViewAsType(source, R.id.shipping_insurance, "field 'shipping_insurance'", TextView.class);
    target.goods_amount = Utils.findRequiredViewAsType(source, R.id.goods_amount, "field 'goods_amount'", TextView.class);
    target.mHeaderTotalPriceTv = Utils.findRequiredViewAsType(source, R.id.order_detail_header_total_price_tv, "field 'mHeaderTotalPriceTv'", TextView.class);
  }

  /**
   * Callers that override this must call it, and it may run once: a second call throws because
   * target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be cleared first while the fields below are still
    // reachable.
    OrderInsertConfirmActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the view fields so a later unbind() fails fast instead of running over the
    // activity again.
    this.target = null;

    // Sets to null every field that the constructor assigned, in the same order, so the activity
    // stops referencing the destroyed views.
    target.mOrderListLv = null;
    target.mPay = null;
    target.mPriceTv = null;
    target.mFreightTv = null;
    target.mTotalPriceTv = null;
    target.mTotalQuantityTv = null;
    target.mOrderListTuanLv = null;
    target.mYouQuanRl = null;
    target.mYuPriceRl = null;
    target.mFenPriceRl = null;
    target.mDaiQuanRl = null;
    target.mUseQuanTv = null;
    target.mUseMoneyTv = null;
    target.mUseCreditsTv = null;
    target.mUseVoucherTv = null;
    target.mQuanCount = null;
    target.mVoucherCount = null;
    target.mQuanRv = null;
    target.mVoucherRv = null;
    target.mCurrentYueTb = null;
    target.mCurrentJifenTb = null;
    target.mQuanChooseTv = null;
    target.mVoucherChooseTv = null;
    target.mQuanChooseIv = null;
    target.mVoucherChooseIv = null;
    target.mCridetsTipTv = null;
    target.mPayTypeLl = null;
    target.mPayTypeIv = null;
    target.quan_amount = null;
    target.voucher_amount = null;
    target.account_amount = null;
    target.credits_amount = null;
    target.discount_amount = null;
    target.shipping_fee = null;
    target.shipping_insurance = null;
    target.goods_amount = null;
    target.mHeaderTotalPriceTv = null;
  }
}
