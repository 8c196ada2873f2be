/*
 * Copies the fragment's two tab labels and its ViewPager from a source view into its fields, and
 * clears those fields again on unbind. The constructor throws if a required id is missing or has
 * the wrong type, naming the field in the message. unbind can succeed only once: it drops the
 * target reference, so a second call throws IllegalStateException.
 */
package com.alritro.lvyoumall.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;

public class CartFragment_ViewBinding implements Unbinder {
  private CartFragment target;

  @UiThread
  public CartFragment_ViewBinding(CartFragment target, View source) {
    this.target = target;

    target.mTab0Tv = Utils.findRequiredViewAsType(source, R.id.cart_tab_0, "field 'mTab0Tv'", TextView.class);
    target.mTab1Tv = Utils.findRequiredViewAsType(source, R.id.cart_tab_1, "field 'mTab1Tv'", TextView.class);
    target.mVp = Utils.findRequiredViewAsType(source, R.id.cart_vp, "field 'mVp'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CartFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTab0Tv = null;
    target.mTab1Tv = null;
    target.mVp = null;
  }
}
