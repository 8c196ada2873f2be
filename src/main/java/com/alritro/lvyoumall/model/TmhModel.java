/*
 * Carries six string fields (logo, name, discount label, id, image and link) across a Parcel.
 * writeToParcel writes them in declaration order. The CREATOR passes the Parcel to the protected
 * constructor, which reads them back in that order.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TmhModel implements Parcelable {

  public String logo_url;
  public String name;
  public String discount_label;
  public String id;
  public String image_url;
  public String linkurl;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(logo_url);
    dest.writeString(name);
    dest.writeString(discount_label);
    dest.writeString(id);
    dest.writeString(image_url);
    dest.writeString(linkurl);
  }

  public static final Creator<TmhModel> CREATOR = new Creator<TmhModel>() {
    @Override public TmhModel createFromParcel(Parcel source) {
      return new TmhModel(source);
    }

    @Override public TmhModel[] newArray(int size) {
      return new TmhModel[size];
    }
  };

  /**
   * Any change to the write order in writeToParcel must be repeated here. Otherwise values land in
   * the wrong fields.
   */
  protected TmhModel(Parcel source) {
    logo_url = source.readString();
    name = source.readString();
    discount_label = source.readString();
    id = source.readString();
    image_url = source.readString();
    linkurl = source.readString();
  }

}
