/*
 * Carries one attribute value as four strings across a Parcel. The CREATOR delegates to the
 * protected constructor, which reads back what writeToParcel wrote.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StatsAttrVModel implements Parcelable {

  public String ad_id;
  public String attr_id;
  public String content;
  public String order_c;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(ad_id);
    dest.writeString(attr_id);
    dest.writeString(content);
    dest.writeString(order_c);
  }

  public static final Parcelable.Creator<StatsAttrVModel> CREATOR = new Creator<StatsAttrVModel>() {
    @Override public StatsAttrVModel createFromParcel(Parcel source) {
      return new StatsAttrVModel(source);
    }

    @Override public StatsAttrVModel[] newArray(int size) {
      return new StatsAttrVModel[size];
    }
  };

  /**
   * Reads must follow the exact order of writeToParcel. Reordering either side silently swaps
   * field contents rather than failing.
   */
  protected StatsAttrVModel(Parcel source) {
    ad_id = source.readString();
    attr_id = source.readString();
    content = source.readString();
    order_c = source.readString();
  }
}
