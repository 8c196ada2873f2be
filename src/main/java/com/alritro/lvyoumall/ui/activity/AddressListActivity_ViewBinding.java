/*
 * Binds AddressListActivity's list view and its add and confirm buttons by id from a source view,
 * failing if a view is missing or of another class, and nulls those three fields on unbind.
 */
package com.alritro.lvyoumall.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;

public class AddressListActivity_ViewBinding implements Unbinder {
  private AddressListActivity target;

  @UiThread
  public AddressListActivity_ViewBinding(AddressListActivity target) {
    // Uses the decor view as the source, so setContentView has to run before this binding is
    // created.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddressListActivity_ViewBinding(AddressListActivity target, View source) {
    this.target = target;

    target.mAddressListLv = Utils.findRequiredViewAsType(source, R.id.address_list_lv, "field 'mAddressListLv'", ListView.class);
    target.mAddAdressBtn = Utils.findRequiredViewAsType(source, R.id.address_add_adress_btn, "field 'mAddAdressBtn'", Button.class);
    target.mConfirmAdressBtn = Utils.findRequiredViewAsType(source, R.id.address_confirm_adress_btn, "field 'mConfirmAdressBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressListActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddressListLv = null;
    target.mAddAdressBtn = null;
    target.mConfirmAdressBtn = null;
  }
}
