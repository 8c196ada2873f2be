/*
 * Binds and releases the single name view of a Category1ViewHolder. ButterKnife.bind creates this
 * object, the constructor fills mNameTv from the row, and unbind nulls it once.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;

public class Category1ViewHolder_ViewBinding implements Unbinder {
  private Category1ViewHolder target;

  @UiThread
  public Category1ViewHolder_ViewBinding(Category1ViewHolder target, View source) {
    this.target = target;

    // Throws, naming mNameTv, if the row lacks this id or the view is not a TextView.
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.list_item_category_1_name_tv, "field 'mNameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Category1ViewHolder target = this.target;
    // Throws on a second call because target is cleared first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameTv = null;
  }
}
