/*
 * Binds the four views of the group-buy order confirmation screen into the activity's fields, and
 * clears them again on unbind. One constructor searches under the window's decor view and the
 * other under any given root view. Unbind may run at most once per binding.
 */
package com.alritro.lvyoumall.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;

public class GroupbuyOrderInsertConfirmActivity_ViewBinding implements Unbinder {
  private GroupbuyOrderInsertConfirmActivity target;

  @UiThread
  public GroupbuyOrderInsertConfirmActivity_ViewBinding(GroupbuyOrderInsertConfirmActivity target) {
    // Passing the decor view lets every lookup search the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupbuyOrderInsertConfirmActivity_ViewBinding(GroupbuyOrderInsertConfirmActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted field name
    // goes into that error message.
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.order_edit_bottom_bar_lo, "field 'mRelativeLayout'", RelativeLayout.class);
    target.mOrderListLv = Utils.findRequiredViewAsType(source, R.id.order_edit_order_list_lv, "field 'mOrderListLv'", ListView.class);
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.order_edit_price_total_tv, "field 'mPriceTv'", TextView.class);
    target.mFreightTv = Utils.findRequiredViewAsType(source, R.id.order_edit_freight_total_tv, "field 'mFreightTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupbuyOrderInsertConfirmActivity target = this.target;
    // A second call finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRelativeLayout = null;
    target.mOrderListLv = null;
    target.mPriceTv = null;
    target.mFreightTv = null;
  }
}
