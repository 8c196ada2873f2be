/*
 * Connects a GoodsSearchViewHolder to its seven @BindView views. The constructor finds each one by
 * id in the inflated row and stores it in the holder. unbind nulls them again and may be called
 * only once for each binding.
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

public class GoodsSearchViewHolder_ViewBinding implements Unbinder {
  private GoodsSearchViewHolder target;

  @UiThread
  public GoodsSearchViewHolder_ViewBinding(GoodsSearchViewHolder target, View source) {
    // The holder is kept so that unbind can later reach the same fields it filled here.
    this.target = target;

    // A lookup fails with an error naming the quoted field when the id is missing from source or
    // the view has a different type.
    target.mImageIv = Utils.findRequiredViewAsType(source, R.id.list_item_goods_search_image_iv, "field 'mImageIv'", ImageView.class);
    target.mImageQuanIv = Utils.findRequiredViewAsType(source, R.id.list_item_goods_search_quan_iv, "field 'mImageQuanIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.list_item_goods_search_name_tv, "field 'mNameTv'", TextView.class);
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.list_item_goods_search_price_tv, "field 'mPriceTv'", TextView.class);
    target.mOriginPriceTv = Utils.findRequiredViewAsType(source, R.id.list_item_goods_search_price_original_tv, "field 'mOriginPriceTv'", TextView.class);
    target.mReduceTv = Utils.findRequiredViewAsType(source, R.id.list_item_goods_search_reduce_tv, "field 'mReduceTv'", TextView.class);
    target.mReduceLl = Utils.findRequiredViewAsType(source, R.id.list_item_goods_search_reduce_ll, "field 'mReduceLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsSearchViewHolder target = this.target;
    // target is nulled right after this check, so a repeated unbind throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the holder outlive its row without holding the row's views.
    target.mImageIv = null;
    target.mImageQuanIv = null;
    target.mNameTv = null;
    target.mPriceTv = null;
    target.mOriginPriceTv = null;
    target.mReduceTv = null;
    target.mReduceLl = null;
  }
}
