/*
 * Attaches an AddressViewHolder to its inflated row. The constructor finds the four views by id
 * and assigns them to the holder's fields, and unbind sets them back to null. unbind works once
 * per binding; a second call finds target already null and throws IllegalStateException.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;

public class AddressViewHolder_ViewBinding implements Unbinder {
  private AddressViewHolder target;

  @UiThread
  public AddressViewHolder_ViewBinding(AddressViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not of the given class,
    // naming the quoted field in the message.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.list_item_address_0_tv, "field 'nameTv'", TextView.class);
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.list_item_address_1_tv, "field 'addressTv'", TextView.class);
    target.bgRl = Utils.findRequiredViewAsType(source, R.id.list_item_address_bg_rl, "field 'bgRl'", RelativeLayout.class);
    target.arrowIv = Utils.findRequiredViewAsType(source, R.id.list_item_address_arrow_iv, "field 'arrowIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.addressTv = null;
    target.bgRl = null;
    target.arrowIv = null;
  }
}
