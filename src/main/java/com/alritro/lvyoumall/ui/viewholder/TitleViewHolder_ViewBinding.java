/*
 * Looks up the title text view in a row and assigns it to a TitleViewHolder. unbind clears that
 * field and the holder reference, and it throws IllegalStateException if called again.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;

public class TitleViewHolder_ViewBinding implements Unbinder {
  private TitleViewHolder target;

  @UiThread
  public TitleViewHolder_ViewBinding(TitleViewHolder target, View source) {
    this.target = target;

    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.list_item_title_tv, "field 'mTitleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field makes a second unbind fail at the check above.
    this.target = null;

    target.mTitleTv = null;
  }
}
