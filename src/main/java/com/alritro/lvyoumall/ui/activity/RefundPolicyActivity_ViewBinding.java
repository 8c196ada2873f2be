/*
 * Binds RefundPolicyActivity's single text view from a root view and nulls it again on unbind; a
 * second unbind throws because the target reference is cleared first.
 */
package com.alritro.lvyoumall.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;

public class RefundPolicyActivity_ViewBinding implements Unbinder {
  private RefundPolicyActivity target;

  @UiThread
  public RefundPolicyActivity_ViewBinding(RefundPolicyActivity target) {
    // Searches the whole window, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RefundPolicyActivity_ViewBinding(RefundPolicyActivity target, View source) {
    this.target = target;

    target.mTextTv = Utils.findRequiredViewAsType(source, R.id.text_tv, "field 'mTextTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RefundPolicyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextTv = null;
  }
}
