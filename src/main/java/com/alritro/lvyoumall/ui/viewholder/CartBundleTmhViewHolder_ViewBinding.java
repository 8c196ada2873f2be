/*
 * Attaches a CartBundleTmhViewHolder to its inflated row. The header is found as a plain View,
 * because the holder looks up its parts inside it, and the goods container is found as a
 * LinearLayout. unbind clears both fields and the target, so a second call throws
 * IllegalStateException.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;

public class CartBundleTmhViewHolder_ViewBinding implements Unbinder {
    private CartBundleTmhViewHolder target;

    @UiThread
    public CartBundleTmhViewHolder_ViewBinding(CartBundleTmhViewHolder target,
                                               View source) {
        this.target = target;

        // findRequiredView only checks that the id exists, which is enough for a field typed as
        // View.
        target.mTitleHeaderV = Utils.findRequiredView(source,
                R.id.cart_bundle_header, "field 'mTitleHeaderV'");

        // This lookup also checks the class and throws if the view is not a LinearLayout.
        target.mGoodsLo = Utils.findRequiredViewAsType(source,
                R.id.list_item_cart_bundle_goods_lo, "field 'mGoodsLo'",
                LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CartBundleTmhViewHolder target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleHeaderV = null;
        target.mGoodsLo = null;
    }
}
