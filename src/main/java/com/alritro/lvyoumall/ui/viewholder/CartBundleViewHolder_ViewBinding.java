/*
 * ButterKnife binding for CartBundleViewHolder. The constructor fills mTitleHeaderV and mGoodsLo
 * from the inflated view and fails if either id is absent or mGoodsLo is not a LinearLayout.
 * unbind nulls both fields and may run only once.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;

public class CartBundleViewHolder_ViewBinding implements Unbinder {
    private CartBundleViewHolder target;

    @UiThread
    public CartBundleViewHolder_ViewBinding(CartBundleViewHolder target, View source) {
        this.target = target;

        target.mTitleHeaderV = Utils.findRequiredView(source, R.id.cart_bundle_header, "field 'mTitleHeaderV'");
        target.mGoodsLo = Utils.findRequiredViewAsType(source, R.id.list_item_cart_bundle_goods_lo, "field 'mGoodsLo'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CartBundleViewHolder target = this.target;
        // A second unbind finds target already null and throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleHeaderV = null;
        target.mGoodsLo = null;
    }
}
