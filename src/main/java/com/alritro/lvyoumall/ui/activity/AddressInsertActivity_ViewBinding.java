/*
 * Binds seven view fields of an AddressInsertActivity to views looked up by id in a source view,
 * and sets them back to null on unbind. Each lookup fails if the id is absent from the source or
 * the view is not of the requested class.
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

public class AddressInsertActivity_ViewBinding implements Unbinder {
  private AddressInsertActivity target;

  @UiThread
  public AddressInsertActivity_ViewBinding(AddressInsertActivity target) {
    // Delegates with the window's decor view as the source, so the activity's content view must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddressInsertActivity_ViewBinding(AddressInsertActivity target, View source) {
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
    AddressInsertActivity target = this.target;
    // Nulling target before the fields makes the binding single-use: a second unbind finds null
    // here and throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameEt = null;
    target.mPhoneEt = null;
    target.mPhoneTelEt = null;
    target.mRegionTv = null;
    target.mZipcodeEt = null;
    target.mDetailEt = null;
    target.mDeleteTv = null;
  }
}
