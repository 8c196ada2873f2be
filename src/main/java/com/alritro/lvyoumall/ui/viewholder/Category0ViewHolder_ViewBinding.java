/*
 * Connects the fields of a Category0ViewHolder to the views of its inflated row and later releases
 * them. ButterKnife.bind(holder, view) creates this object, and its constructor looks up each view
 * by id. unbind clears the holder's three fields and may be called only once.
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

public class Category0ViewHolder_ViewBinding implements Unbinder {
  private Category0ViewHolder target;

  @UiThread
  public Category0ViewHolder_ViewBinding(Category0ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from the row or the
    // view is of another type.
    target.mImageIv = Utils.findRequiredViewAsType(source, R.id.list_item_category_0_image_iv, "field 'mImageIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.list_item_category_0_name_tv, "field 'mNameTv'", TextView.class);
    target.mDescriptionTv = Utils.findRequiredViewAsType(source, R.id.list_item_category_0_desc_tv, "field 'mDescriptionTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Category0ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target before clearing the fields makes any second unbind throw above.
    this.target = null;

    target.mImageIv = null;
    target.mNameTv = null;
    target.mDescriptionTv = null;
  }
}
