/*
 * Connects an ExpressDataViewHolder's time and content text views to its row and later disconnects
 * them. ButterKnife.bind constructs this object, and the constructor finds both views by id.
 * unbind nulls them, and a second unbind throws.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;

public class ExpressDataViewHolder_ViewBinding implements Unbinder {
  private ExpressDataViewHolder target;

  @UiThread
  public ExpressDataViewHolder_ViewBinding(ExpressDataViewHolder target, View source) {
    this.target = target;

    // mTimeTv and mContentTv must both exist in the row as TextViews, or the lookup throws an
    // exception naming the field.
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.list_item_express_data_time_tv, "field 'mTimeTv'", TextView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.list_item_express_data_context_tv, "field 'mContentTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpressDataViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeat call fail above.
    this.target = null;

    target.mTimeTv = null;
    target.mContentTv = null;
  }
}
