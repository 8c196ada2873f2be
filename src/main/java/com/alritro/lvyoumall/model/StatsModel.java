/*
 * Carries a result summary (a count plus five grouped lists) across a Parcel. writeToParcel writes
 * the count and then each list with writeList. The Parcel constructor reads them back in that same
 * sequence through the CREATOR, so the two methods must change together.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StatsModel implements Parcelable {

  public String total_count;
  /**
   * All lists are created empty up front because readList fills a given list rather than returning
   * one.
   */
  public ArrayList<CategoryModel> by_category = new ArrayList<>();
  public ArrayList<BrandModel> by_brand = new ArrayList<>();
  public ArrayList<SpecModel> by_spec_2 = new ArrayList<>();
  public ArrayList<String> by_price = new ArrayList<>();
  public ArrayList<StatsAttrModel> by_attr = new ArrayList<>();

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(total_count);
    dest.writeList(by_category);
    dest.writeList(by_brand);
    dest.writeList(by_spec_2);
    // This list holds plain strings, so writeList stores them without class names.
    dest.writeList(by_price);
    dest.writeList(by_attr);
  }

  public static final Parcelable.Creator<StatsModel> CREATOR = new Creator<StatsModel>() {
    @Override public StatsModel createFromParcel(Parcel source) {
      return new StatsModel(source);
    }

    @Override public StatsModel[] newArray(int size) {
      return new StatsModel[size];
    }
  };

  protected StatsModel(Parcel source) {
    total_count = source.readString();
    // The five readList calls mirror writeToParcel's order. This class's loader resolves the
    // Parcelable elements in the category, brand, spec and attr lists.
    source.readList(by_category, StatsModel.class.getClassLoader());
    source.readList(by_brand, StatsModel.class.getClassLoader());
    source.readList(by_spec_2, StatsModel.class.getClassLoader());
    source.readList(by_price, StatsModel.class.getClassLoader());
    source.readList(by_attr, StatsModel.class.getClassLoader());
  }
}
