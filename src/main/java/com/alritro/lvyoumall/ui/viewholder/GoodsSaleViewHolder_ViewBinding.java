/*
 * Connects a GoodsSaleViewHolder to its item layout. The constructor looks up seven views by the
 * list_item_goods_search ids and stores each one in a field of the holder. unbind later clears
 * those fields, and it may run only once for each binding.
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

public class GoodsSaleViewHolder_ViewBinding implements Unbinder {
  private GoodsSaleViewHolder target;

  @UiThread
  public GoodsSaleViewHolder_ViewBinding(GoodsSaleViewHolder target, View source) {
    this.target = target;

    // Each lookup searches below source for the id and casts the view to the given class. The
    // quoted text names the field in the error ButterKnife raises when the view cannot be found.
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
    GoodsSaleViewHolder target = this.target;
    // target is cleared before the fields, so a second unbind call fails here instead of quietly
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the holder from keeping views of the released layout.
    target.mImageIv = null;
    target.mQuanIv = null;
    target.mNameTv = null;
    target.mPriceTv = null;
    target.mOriginPriceTv = null;
    target.mReduceTv = null;
    target.mReduceLl = null;
  }
}
