/*
 * Binds the eight views of an OrderEditViewHolder row by id and nulls them all on unbind. Each
 * lookup fails if the id is missing or the view has another type.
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

public class OrderEditViewHolder_ViewBinding implements Unbinder {

    private OrderEditViewHolder target;

    /**
     * Runs on the UI thread. OrderEditViewHolder.newView uses these fields right after binding, so
     * every lookup must succeed first.
     */
    @UiThread
    public OrderEditViewHolder_ViewBinding(OrderEditViewHolder target, View source) {
        this.target = target;

        target.mSellerTv = Utils.findRequiredViewAsType(source, R.id.list_item_order_seller_tv, "field 'mSellerTv'", TextView.class);
        target.mGoodsLo = Utils.findRequiredViewAsType(source, R.id.list_item_order_goods_lo, "field 'mGoodsLo'", LinearLayout.class);
        target.mBuyerMsgEt = Utils.findRequiredViewAsType(source, R.id.order_edit_buyer_msg_et, "field 'mBuyerMsgEt'", EditText.class);
        target.mTotalTv = Utils.findRequiredViewAsType(source, R.id.order_edit_total_tv, "field 'mTotalTv'", TextView.class);
        target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.order_edit_price_tv, "field 'mPriceTv'", TextView.class);
        // The layout must hold these two ids as well: updateGoodsView writes sendTypeTv for every
        // good, and newView attaches the click listener to freight_risk_note.
        target.sendTypeTv=Utils.findRequiredViewAsType(source,R.id.list_item_order_edit_send_type_tv,"field 'sendTypeTv'",TextView.class);
        target.freight_risk_note=Utils.findRequiredViewAsType(source,R.id.tv_freight_risk_note,"field 'freight_risk_note'",TextView.class);
        target.mShipTb = Utils.findRequiredViewAsType(source, R.id.list_item_order_ship_tb, "field 'mShipTb'", ToggleButton.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        // Nulling target before the fields makes a repeated unbind throw IllegalStateException.
        // After unbind the holder's views are null, so no further update may follow.
        OrderEditViewHolder _target = target;
        if (null == _target) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        _target.mSellerTv = null;
        _target.mGoodsLo = null;
        _target.mBuyerMsgEt = null;
        _target.mTotalTv = null;
        _target.mPriceTv = null;
        _target.sendTypeTv=null;
        _target.freight_risk_note=null;
        _target.mShipTb = null;
    }
}
