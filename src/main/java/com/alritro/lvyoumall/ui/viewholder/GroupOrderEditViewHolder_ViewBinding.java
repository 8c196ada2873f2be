/*
 * Connects a GroupOrderEditViewHolder to the seller text, the goods container and the buyer
 * message field. Each is found by id in the inflated view, and unbind nulls all three.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;

public class GroupOrderEditViewHolder_ViewBinding implements Unbinder {
  private GroupOrderEditViewHolder target;

  @UiThread
  public GroupOrderEditViewHolder_ViewBinding(GroupOrderEditViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is absent or the view has
    // another class.
    target.mSellerTv = Utils.findRequiredViewAsType(source, R.id.list_item_order_seller_tv, "field 'mSellerTv'", TextView.class);
    target.mGoodsLo = Utils.findRequiredViewAsType(source, R.id.list_item_order_goods_lo, "field 'mGoodsLo'", LinearLayout.class);
    target.mBuyerMsgEt = Utils.findRequiredViewAsType(source, R.id.order_edit_buyer_msg_et, "field 'mBuyerMsgEt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupOrderEditViewHolder target = this.target;
    // target is nulled on the first call, so a second unbind ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSellerTv = null;
    target.mGoodsLo = null;
    target.mBuyerMsgEt = null;
  }
}
