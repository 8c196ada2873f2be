/*
 * Carries one attribute entry with its list of values between Android components by flattening it
 * into a Parcel. writeToParcel and the Parcel constructor must handle the fields in the same
 * order. The CREATOR rebuilds an instance through that constructor.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StatsAttrModel implements Parcelable {

  public String attr_id;
  public String name;
  public String id;
  public String k;
  /**
   * Starts as an empty list so the Parcel constructor has a list to fill. A freshly parceled copy
   * is never null here.
   */
  public ArrayList<StatsAttrVModel> v = new ArrayList<>();
  public String is_check;
  public String selected_content;

  public static final Parcelable.Creator<StatsAttrModel> CREATOR = new Creator<StatsAttrModel>() {
    @Override public StatsAttrModel createFromParcel(Parcel source) {
      return new StatsAttrModel(source);
    }

    @Override public StatsAttrModel[] newArray(int size) {
      return new StatsAttrModel[size];
    }
  };

  @Override public int describeContents() {
    return 0;
  }

  protected StatsAttrModel(Parcel source) {
    attr_id = source.readString();
    name = source.readString();
    id = source.readString();
    k = source.readString();
    // readList appends into the existing list. It resolves the parceled StatsAttrVModel elements
    // with this class's loader. Moving this step breaks every later string read.
    source.readList(v, StatsAttrModel.class.getClassLoader());
    is_check = source.readString();
    selected_content = source.readString();
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(attr_id);
    dest.writeString(name);
    dest.writeString(id);
    dest.writeString(k);
    dest.writeList(v);
    dest.writeString(is_check);
    dest.writeString(selected_content);
  }
}
