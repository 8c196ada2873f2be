/*
 * Connects a SaleViewHolder to its inflated row. The constructor looks up four views by id in the
 * source view and assigns them to the holder's fields. unbind clears those fields and drops the
 * holder reference; it may run only once, and a second call throws IllegalStateException.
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

public class SaleViewHolder_ViewBinding implements Unbinder {
  private SaleViewHolder target;

  @UiThread
  public SaleViewHolder_ViewBinding(SaleViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, and the quoted field name appears in that error.
    target.mImageIv = Utils.findRequiredViewAsType(source, R.id.list_item_sale_image_iv, "field 'mImageIv'", ImageView.class);
    target.mBrandIv = Utils.findRequiredViewAsType(source, R.id.list_item_sale_brand_iv, "field 'mBrandIv'", ImageView.class);
    target.mBriefTv = Utils.findRequiredViewAsType(source, R.id.list_item_sale_brief_tv, "field 'mBriefTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.list_item_sale_time_tv, "field 'mTimeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SaleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes any repeat call hit the check above.
    this.target = null;

    target.mImageIv = null;
    target.mBrandIv = null;
    target.mBriefTv = null;
    target.mTimeTv = null;
  }
}
