/*
 * Wires a ZunLvSaleViewHolder to its row by finding seven views by id, two images, four texts and
 * one LinearLayout, and storing them in the holder's fields. unbind nulls each field and the
 * holder reference in one pass. Calling unbind twice throws IllegalStateException, because target
 * is cleared on the first call.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;

public class ZunLvSaleViewHolder_ViewBinding implements Unbinder {
  private ZunLvSaleViewHolder target;

  @UiThread
  public ZunLvSaleViewHolder_ViewBinding(ZunLvSaleViewHolder target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a mismatched view type throws at once, naming the
    // field that could not be bound.
    target.mImageIv = Utils.findRequiredViewAsType(source, R.id.list_item_goods_search_image_iv, "field 'mImageIv'", ImageView.class);
    target.mQuanIv = Utils.findRequiredViewAsType(source, R.id.list_item_goods_search_quan_iv, "field 'mQuanIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.list_item_goods_search_name_tv, "field 'mNameTv'", TextView.class);
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.list_item_goods_search_price_tv, "field 'mPriceTv'", TextView.class);
    target.mOriginPriceTv = Utils.findRequiredViewAsType(source, R.id.list_item_goods_search_price_original_tv, "field 'mOriginPriceTv'", TextView.class);
    target.mReduceTv = Utils.findRequiredViewAsType(source, R.id.list_item_goods_search_reduce_tv, "field 'mReduceTv'", TextView.class);
    target.mReduceLl = Utils.findRequiredViewAsType(source, R.id.list_item_goods_search_reduce_ll, "field 'mReduceLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZunLvSaleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first guarantees that the check above rejects any repeat call before
    // fields are touched again.
    this.target = null;

    target.mImageIv = null;
    target.mQuanIv = null;
    target.mNameTv = null;
    target.mPriceTv = null;
    target.mOriginPriceTv = null;
    target.mReduceTv = null;
    target.mReduceLl = null;
  }
}
