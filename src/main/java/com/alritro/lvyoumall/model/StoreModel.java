/*
 * Carries one store's offer for a goods item, as strings plus a typed list of IdentityModel,
 * through a Parcel. Callers can build an instance with the public no-arg constructor. The CREATOR
 * rebuilds one from a Parcel through the private constructor. writeToParcel and that constructor
 * walk the fields in one fixed order, with the list in ninth place. Any field added must go into
 * both at the same position.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class StoreModel implements Parcelable {

  public String s_gid;
  public String goods_id;
  public String store_id;
  public String max_bought;
  public String default_spec;
  public String default_price;
  public String ext_activity_flag;
  public String ext_activity_type;

  /**
   * Initialised so readTypedList in the Parcel constructor has a list to fill.
   */
  public List<IdentityModel> cheapest_list = new ArrayList<>();

  public String cheapest_i_id;
  public String store_name;
  public String region_name;
  public String spec_id;
  public String stock;
  public String phone_price;
  public String store_p_price;

  /**
   * Leaves every string null and cheapest_list empty, for code that fills the fields directly.
   */
  public StoreModel() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(s_gid);
    dest.writeString(goods_id);
    dest.writeString(store_id);
    dest.writeString(max_bought);
    dest.writeString(default_spec);
    dest.writeString(default_price);
    dest.writeString(ext_activity_flag);
    dest.writeString(ext_activity_type);
    // writeTypedList stores no class names, only each item's own parcel data. That is why the read
    // side must supply IdentityModel.CREATOR.
    dest.writeTypedList(cheapest_list);
    dest.writeString(cheapest_i_id);
    dest.writeString(store_name);
    dest.writeString(region_name);
    dest.writeString(spec_id);
    dest.writeString(stock);
    dest.writeString(phone_price);
    dest.writeString(store_p_price);
  }

  public static final Parcelable.Creator<StoreModel> CREATOR = new Creator<StoreModel>() {
    @Override public StoreModel createFromParcel(Parcel source) {
      return new StoreModel(source);
    }

    @Override public StoreModel[] newArray(int size) {
      return new StoreModel[size];
    }
  };

  /**
   * Private, so parceled data can only be turned back into an instance through CREATOR.
   */
  private StoreModel(Parcel source) {
    s_gid = source.readString();
    goods_id = source.readString();
    store_id = source.readString();
    max_bought = source.readString();
    default_spec = source.readString();
    default_price = source.readString();
    ext_activity_flag = source.readString();
    ext_activity_type = source.readString();
    // Uses IdentityModel.CREATOR to rebuild each element. It must match the writeTypedList call in
    // both position and element type.
    source.readTypedList(cheapest_list, IdentityModel.CREATOR);
    cheapest_i_id = source.readString();
    store_name = source.readString();
    region_name = source.readString();
    spec_id = source.readString();
    stock = source.readString();
    phone_price = source.readString();
    store_p_price = source.readString();
  }
}
