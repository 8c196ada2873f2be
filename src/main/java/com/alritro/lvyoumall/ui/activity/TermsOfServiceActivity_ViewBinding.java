/*
 * Binds the text_tv TextView to TermsOfServiceActivity.mTextTv, throwing if the layout lacks that
 * view. unbind nulls the field, and a second unbind throws because the target is already cleared.
 */
package com.alritro.lvyoumall.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;

public class TermsOfServiceActivity_ViewBinding implements Unbinder {
  private TermsOfServiceActivity target;

  @UiThread
  public TermsOfServiceActivity_ViewBinding(TermsOfServiceActivity target) {
    // The decor view is the search root, so the activity's content view must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TermsOfServiceActivity_ViewBinding(TermsOfServiceActivity target, View source) {
    this.target = target;

    target.mTextTv = Utils.findRequiredViewAsType(source, R.id.text_tv, "field 'mTextTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TermsOfServiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextTv = null;
  }
}
