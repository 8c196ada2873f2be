/*
 * Carries the fields of a payment request, including a sign value, through a Parcel as seven
 * strings. writeToParcel writes them in declaration order. The CREATOR rebuilds an instance by
 * reading them back in that order through the protected constructor.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WXPayModel implements Parcelable {

  public String appId;
  public String partnerId;
  public String prepayId;
  /**
   * Named packageStr because package is a reserved word in Java.
   */
  public String packageStr;
  public String noncestr;
  public String timestamp;
  public String sign;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(appId);
    dest.writeString(partnerId);
    dest.writeString(prepayId);
    dest.writeString(packageStr);
    dest.writeString(noncestr);
    dest.writeString(timestamp);
    dest.writeString(sign);
  }

  public static final Parcelable.Creator<WXPayModel> CREATOR = new Parcelable.Creator<WXPayModel>() {
    @Override public WXPayModel createFromParcel(Parcel source) {
      return new WXPayModel(source);
    }

    @Override public WXPayModel[] newArray(int size) {
      return new WXPayModel[size];
    }
  };

  /**
   * Read order must stay identical to writeToParcel.
   */
  protected WXPayModel(Parcel source) {
    appId = source.readString();
    partnerId = source.readString();
    prepayId = source.readString();
    packageStr = source.readString();
    noncestr = source.readString();
    timestamp = source.readString();
    sign = source.readString();
  }
}
