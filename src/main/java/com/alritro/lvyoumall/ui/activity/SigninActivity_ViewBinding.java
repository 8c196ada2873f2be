/*
 * Wires a SigninActivity to its inflated layout. The constructor looks up six required views by
 * resource id, assigns them to the activity's fields, and attaches a click listener to
 * sign_in_wx_yoger that forwards taps to doYoger. unbind reverses all of this by nulling those
 * fields and detaching the listener.
 */
package com.alritro.lvyoumall.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;

public class SigninActivity_ViewBinding implements Unbinder {
  private SigninActivity target;

  /**
   * Kept so that unbind can remove the listener from the same view it was attached to.
   */
  private View view2131231682;

  @UiThread
  public SigninActivity_ViewBinding(SigninActivity target) {
    // The decor view is the lookup root, so the activity must already have called setContentView;
    // otherwise the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SigninActivity_ViewBinding(final SigninActivity target, View source) {
    this.target = target;

    target.mUserNameAtv = Utils.findRequiredViewAsType(source, R.id.email, "field 'mUserNameAtv'", EditText.class);
    target.mPasswordEt = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPasswordEt'", EditText.class);
    target.mLoginLo = Utils.findRequiredView(source, R.id.signin_form_lo, "field 'mLoginLo'");
    target.mVerify_phone = Utils.findRequiredViewAsType(source, R.id.verify_phone, "field 'mVerify_phone'", EditText.class);
    target.mVerify_get_code = Utils.findRequiredViewAsType(source, R.id.verify_get_code, "field 'mVerify_get_code'", TextView.class);
    target.mVerify_code = Utils.findRequiredViewAsType(source, R.id.verify_code, "field 'mVerify_code'", EditText.class);
    view2131231682 = Utils.findRequiredView(source, R.id.sign_in_wx_yoger, "method 'doYoger'");
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a quick double tap calls doYoger only once.
    view2131231682.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doYoger();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SigninActivity target = this.target;
    // Because target is cleared below, a second unbind call ends here with an exception instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserNameAtv = null;
    target.mPasswordEt = null;
    target.mLoginLo = null;
    target.mVerify_phone = null;
    target.mVerify_get_code = null;
    target.mVerify_code = null;

    view2131231682.setOnClickListener(null);
    view2131231682 = null;
  }
}
