/*
 * Fills the three view fields of a GroupbuyCouponViewHolder from a layout by id and nulls them
 * again on unbind. The constructor must run on the UI thread before the holder reads its views,
 * and unbind may run only once.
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

public class GroupbuyCouponViewHolder_ViewBinding implements Unbinder {
    private GroupbuyCouponViewHolder target;

    @UiThread
    public GroupbuyCouponViewHolder_ViewBinding(GroupbuyCouponViewHolder target, View source) {
        this.target = target;

        target.mBgIv = Utils.findRequiredViewAsType(source, R.id.list_item_coupon_bg_iv, "field 'mBgIv'", ImageView.class);
        target.mMoneyTv = Utils.findRequiredViewAsType(source, R.id.list_item_coupon_money_tv, "field 'mMoneyTv'", TextView.class);
        target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.list_item_coupon_time_tv, "field 'mTimeTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying target to a local and then nulling the field makes a second unbind fail with
        // IllegalStateException rather than pass silently.
        GroupbuyCouponViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBgIv = null;
        target.mMoneyTv = null;
        target.mTimeTv = null;
    }
}
