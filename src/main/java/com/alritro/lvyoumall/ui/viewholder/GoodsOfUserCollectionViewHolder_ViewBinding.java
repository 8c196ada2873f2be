/*
 * Binds the six views of a GoodsOfUserCollectionViewHolder, including drop_new, to its inflated
 * row and releases them. ButterKnife.bind constructs this object, and the constructor resolves
 * each view by id. unbind nulls the six fields and may run only once.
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

public class GoodsOfUserCollectionViewHolder_ViewBinding implements Unbinder {
  private GoodsOfUserCollectionViewHolder target;

  @UiThread
  public GoodsOfUserCollectionViewHolder_ViewBinding(GoodsOfUserCollectionViewHolder target, View source) {
    this.target = target;

    // A missing id or a mismatched view type throws an exception that names the field. The layout
    // must therefore contain every id used here, tv_drop_new among them.
    target.mImageIv = Utils.findRequiredViewAsType(source, R.id.list_item_goods_image_iv, "field 'mImageIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.list_item_goods_name_tv, "field 'mNameTv'", TextView.class);
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.list_item_goods_price_tv, "field 'mPriceTv'", TextView.class);
    target.mOriginPriceTv = Utils.findRequiredViewAsType(source, R.id.list_item_goods_price_original_tv, "field 'mOriginPriceTv'", TextView.class);
    target.mReduceTv = Utils.findRequiredViewAsType(source, R.id.list_item_goods_reduce_tv, "field 'mReduceTv'", TextView.class);
    // drop_new must be set here before newView attaches the click listener to it, just after
    // binding.
    target.drop_new = Utils.findRequiredViewAsType(source, R.id.tv_drop_new, "field 'drop_new'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsOfUserCollectionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so calling unbind twice throws above.
    this.target = null;

    target.mImageIv = null;
    target.mNameTv = null;
    target.mPriceTv = null;
    target.mOriginPriceTv = null;
    target.mReduceTv = null;
    target.drop_new = null;
  }
}
