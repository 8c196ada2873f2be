/*
 * Carries one voucher record as nine strings through a Parcel. writeToParcel and the protected
 * Parcel constructor share one field order, and the CREATOR ties the constructor to Android's
 * unparceling.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VoucherModel implements Parcelable {

  public String id;
  public String quan_val;
  public String quan_min;
  /**
   * Times and amounts stay strings here, so any parsing happens elsewhere.
   */
  public String begin_time;
  public String end_time;
  public String quantity;
  public String quan_id;
  public String quan_sn;
  public String used_time;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(quan_val);
    dest.writeString(quan_min);
    dest.writeString(begin_time);
    dest.writeString(end_time);
    dest.writeString(quantity);
    dest.writeString(quan_id);
    dest.writeString(quan_sn);
    dest.writeString(used_time);
  }

  public static final Parcelable.Creator<VoucherModel> CREATOR = new Creator<VoucherModel>() {
    @Override public VoucherModel createFromParcel(Parcel source) {
      return new VoucherModel(source);
    }

    @Override public VoucherModel[] newArray(int size) {
      return new VoucherModel[size];
    }
  };

  /**
   * Reads the nine strings in writeToParcel's order. A null written for any field comes back as
   * null.
   */
  protected VoucherModel(Parcel source) {
    id = source.readString();
    quan_val = source.readString();
    quan_min = source.readString();
    begin_time = source.readString();
    end_time = source.readString();
    quantity = source.readString();
    quan_id = source.readString();
    quan_sn = source.readString();
    used_time = source.readString();
  }
}
