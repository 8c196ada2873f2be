/*
 * Connects a GroupBuyViewHolder to the seven grid_item views it declares. Each view is looked up
 * by id in the inflated cell and assigned to the matching holder field, including mRedeceLl.
 * unbind clears every field and throws if it is called again after the first time.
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

public class GroupBuyViewHolder_ViewBinding implements Unbinder {
  private GroupBuyViewHolder target;

  @UiThread
  public GroupBuyViewHolder_ViewBinding(GroupBuyViewHolder target, View source) {
    // The holder is remembered so that unbind can clear the same fields it fills here.
    this.target = target;

    // A missing id or a wrong view class raises an error that names the quoted field.
    target.mImageIv = Utils.findRequiredViewAsType(source, R.id.grid_item_group_goods_image_iv, "field 'mImageIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.grid_item_group_goods_name_tv, "field 'mNameTv'", TextView.class);
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.grid_item_group_goods_price_tv, "field 'mPriceTv'", TextView.class);
    target.mSaledTv = Utils.findRequiredViewAsType(source, R.id.grid_item_group_goods_saled_tv, "field 'mSaledTv'", TextView.class);
    target.mReduceTv = Utils.findRequiredViewAsType(source, R.id.grid_item_goods_group_goods_reduce_tv, "field 'mReduceTv'", TextView.class);
    target.mCommentTv = Utils.findRequiredViewAsType(source, R.id.grid_item_group_goods_comment_tv, "field 'mCommentTv'", TextView.class);
    target.mRedeceLl = Utils.findRequiredViewAsType(source, R.id.grid_item_goods_group_goods_reduce_ll, "field 'mRedeceLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupBuyViewHolder target = this.target;
    // Because target is nulled on the first call, any further unbind reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageIv = null;
    target.mNameTv = null;
    target.mPriceTv = null;
    target.mSaledTv = null;
    target.mReduceTv = null;
    target.mCommentTv = null;
    target.mRedeceLl = null;
  }
}
