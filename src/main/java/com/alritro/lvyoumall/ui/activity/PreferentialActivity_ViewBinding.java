/*
 * Looks up the preferential order screen's views in a root view, stores them in a
 * PreferentialActivity's fields, and clears those fields again on unbind. The constructor does
 * every lookup at once, so each listed ID must exist in the layout that is in use when the
 * activity is bound. The target reference is the only state: the two-argument constructor sets it
 * and unbind nulls it, so a binding can be unbound only once.
 */
package com.alritro.lvyoumall.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;

public class PreferentialActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields receive the views; it becomes null once unbind has run, and that is
   * how a repeated unbind is detected.
   */
  private PreferentialActivity target;

  /**
   * Use this form once the content view is set: it searches the whole window through the decor
   * view, so before setContentView none of the IDs would be found.
   */
  @UiThread
  public PreferentialActivity_ViewBinding(PreferentialActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup searches source for the ID and checks that the view has the given class. The
   * quoted field name appears only in the error raised when a view is absent or of another type,
   * so one missing ID stops the whole binding.
   */
  @UiThread
  public PreferentialActivity_ViewBinding(PreferentialActivity target, View source) {
    this.target = target;

    target.mShipTv = Utils.findRequiredViewAsType(source, R.id.activity_order_insert_preferential_ship_tv, "field 'mShipTv'", TextView.class);
    target.mTotalTv = Utils.findRequiredViewAsType(source, R.id.activity_order_insert_preferential_total_tv, "field 'mTotalTv'", TextView.class);
    target.mSumTv = Utils.findRequiredViewAsType(source, R.id.activity_order_insert_preferential_sum_tv, "field 'mSumTv'", TextView.class);
    target.mSumPriceTv = Utils.findRequiredViewAsType(source, R.id.activity_order_insert_preferential_sum_price_tv, "field 'mSumPriceTv'", TextView.class);
    target.mTotalPriceTv = Utils.findRequiredViewAsType(source, R.id.activity_order_insert_preferential_total_price_tv, "field 'mTotalPriceTv'", TextView.class);
    target.mCurrentMoneyTv = Utils.findRequiredViewAsType(source, R.id.activity_order_insert_preferential_current_yue_tv, "field 'mCurrentMoneyTv'", TextView.class);
    target.mCurrentCreditsTv = Utils.findRequiredViewAsType(source, R.id.activity_order_insert_preferential_current_jifen_tv, "field 'mCurrentCreditsTv'", TextView.class);
    target.mMoneySumTv = Utils.findRequiredViewAsType(source, R.id.activity_order_insert_preferential_current_use_yue_tv, "field 'mMoneySumTv'", TextView.class);
    target.mCreditsSumTv = Utils.findRequiredViewAsType(source, R.id.activity_order_insert_preferential_current_use_jifen_tv, "field 'mCreditsSumTv'", TextView.class);
    target.mQuanSumTv = Utils.findRequiredViewAsType(source, R.id.activity_order_insert_preferential_current_use_youhui_tv, "field 'mQuanSumTv'", TextView.class);
    target.mVoucherSumTv = Utils.findRequiredViewAsType(source, R.id.activity_order_insert_preferential_current_use_daijin_tv, "field 'mVoucherSumTv'", TextView.class);
    target.mMoneyUseTv = Utils.findRequiredViewAsType(source, R.id.activity_order_insert_preferential_use_yue_tv, "field 'mMoneyUseTv'", TextView.class);
    target.mCreditsUseTv = Utils.findRequiredViewAsType(source, R.id.activity_order_insert_preferential_use_jifen_tv, "field 'mCreditsUseTv'", TextView.class);
    target.mQuanUseTv = Utils.findRequiredViewAsType(source, R.id.activity_order_insert_preferential_use_youhui_tv, "field 'mQuanUseTv'", TextView.class);
    target.mVoucherUseTv = Utils.findRequiredViewAsType(source, R.id.activity_order_insert_preferential_use_daijin_tv, "field 'mVoucherUseTv'", TextView.class);
    // The toggles and lists are bound with their own types, so if the layout swaps one of them for
    // another widget class, binding fails here rather than at a later cast.
    target.mCurrentYueTb = Utils.findRequiredViewAsType(source, R.id.activity_order_insert_preferential_current_yue_tb, "field 'mCurrentYueTb'", ToggleButton.class);
    target.mCurrentJifenTb = Utils.findRequiredViewAsType(source, R.id.activity_order_insert_preferential_current_jifen_tb, "field 'mCurrentJifenTb'", ToggleButton.class);
    target.mQuanRv = Utils.findRequiredViewAsType(source, R.id.activity_order_insert_preferential_quan_rv, "field 'mQuanRv'", RecyclerView.class);
    target.mVoucherRv = Utils.findRequiredViewAsType(source, R.id.activity_order_insert_preferential_voucher_rv, "field 'mVoucherRv'", RecyclerView.class);
    target.mCancelBtn = Utils.findRequiredViewAsType(source, R.id.activity_order_insert_preferential_cancel_btn, "field 'mCancelBtn'", Button.class);
    target.mConfirmBtn = Utils.findRequiredViewAsType(source, R.id.activity_order_insert_preferential_confirm_btn, "field 'mConfirmBtn'", Button.class);
  }

  /**
   * The reference is nulled before the fields are cleared, so a second call throws instead of
   * clearing the activity again. Subclasses that bind more views must also call this version.
   */
  @Override
  @CallSuper
  public void unbind() {
    PreferentialActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each reference lets the views be released while the activity object still exists.
    // Any field added to the constructor should be cleared here as well.
    target.mShipTv = null;
    target.mTotalTv = null;
    target.mSumTv = null;
    target.mSumPriceTv = null;
    target.mTotalPriceTv = null;
    target.mCurrentMoneyTv = null;
    target.mCurrentCreditsTv = null;
    target.mMoneySumTv = null;
    target.mCreditsSumTv = null;
    target.mQuanSumTv = null;
    target.mVoucherSumTv = null;
    target.mMoneyUseTv = null;
    target.mCreditsUseTv = null;
    target.mQuanUseTv = null;
    target.mVoucherUseTv = null;
    target.mCurrentYueTb = null;
    target.mCurrentJifenTb = null;
    target.mQuanRv = null;
    target.mVoucherRv = null;
    target.mCancelBtn = null;
    target.mConfirmBtn = null;
  }
}
