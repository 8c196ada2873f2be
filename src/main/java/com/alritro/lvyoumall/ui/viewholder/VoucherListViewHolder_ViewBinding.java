/*
 * Attaches a VoucherListViewHolder to its row by looking up three text views and one
 * RelativeLayout by id and storing them in the holder. unbind nulls all four fields and the holder
 * reference. A second unbind throws IllegalStateException, so each binding is released exactly
 * once.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;

public class VoucherListViewHolder_ViewBinding implements Unbinder {
  private VoucherListViewHolder target;

  @UiThread
  public VoucherListViewHolder_ViewBinding(VoucherListViewHolder target, View source) {
    this.target = target;

    target.mPrice = Utils.findRequiredViewAsType(source, R.id.list_item_voucher_list_price, "field 'mPrice'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.list_item_voucher_list_date, "field 'mDate'", TextView.class);
    target.mLimit = Utils.findRequiredViewAsType(source, R.id.list_item_voucher_list_limit, "field 'mLimit'", TextView.class);
    // The container is looked up as a RelativeLayout, so a different view type under this id
    // throws during binding rather than later, when the background is set.
    target.mRL = Utils.findRequiredViewAsType(source, R.id.list_item_voucher_list_rl, "field 'mRL'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoucherListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPrice = null;
    target.mDate = null;
    target.mLimit = null;
    target.mRL = null;
  }
}
