/*
 * Fills the seven bound view fields of AddressUpdateActivity by looking each id up under a source
 * view, and clears them again on unbind. The one-argument constructor uses the window's decor view
 * as that source. Each lookup is required and typed, so a missing id or a view of the wrong class
 * fails at bind time rather than later.
 */
package com.alritro.lvyoumall.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;

public class AddressUpdateActivity_ViewBinding implements Unbinder {
  private AddressUpdateActivity target;

  @UiThread
  public AddressUpdateActivity_ViewBinding(AddressUpdateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddressUpdateActivity_ViewBinding(AddressUpdateActivity target, View source) {
    this.target = target;

    target.mNameEt = Utils.findRequiredViewAsType(source, R.id.address_update_name_et, "field 'mNameEt'", TextView.class);
    target.mPhoneEt = Utils.findRequiredViewAsType(source, R.id.address_update_phone_et, "field 'mPhoneEt'", EditText.class);
    target.mPhoneTelEt = Utils.findRequiredViewAsType(source, R.id.address_update_phone_tel_et, "field 'mPhoneTelEt'", EditText.class);
    target.mRegionTv = Utils.findRequiredViewAsType(source, R.id.address_update_region_tv, "field 'mRegionTv'", TextView.class);
    target.mZipcodeEt = Utils.findRequiredViewAsType(source, R.id.address_update_zipcode_et, "field 'mZipcodeEt'", EditText.class);
    target.mDetailEt = Utils.findRequiredViewAsType(source, R.id.address_update_detail_et, "field 'mDetailEt'", EditText.class);
    target.mDeleteTv = Utils.findRequiredViewAsType(source, R.id.address_update_delete_tv, "field 'mDeleteTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressUpdateActivity target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the views be released while the activity object itself may
    // live on.
    target.mNameEt = null;
    target.mPhoneEt = null;
    target.mPhoneTelEt = null;
    target.mRegionTv = null;
    target.mZipcodeEt = null;
    target.mDetailEt = null;
    target.mDeleteTv = null;
  }
}
