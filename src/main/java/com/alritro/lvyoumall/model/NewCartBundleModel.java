/*
 * Holds a whole cart response: a total count, two lists of per-store bundles (mall and tmh) and a
 * flat goods list (tuan). It is parceled as the count followed by the three lists, and the Parcel
 * constructor reads them back in exactly that order.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class NewCartBundleModel implements Parcelable {

    public String cart_count;
    public ArrayList<NewCartBundleItemModel> mall = new ArrayList<>();
    public ArrayList<NewCartBundleItemModel> tmh = new ArrayList<>();
    public ArrayList<GoodsModel> tuan = new ArrayList<>();

    protected NewCartBundleModel(Parcel in) {
        cart_count = in.readString();
        in.readList(mall, NewCartBundleModel.class.getClassLoader());
        in.readList(tmh, NewCartBundleModel.class.getClassLoader());
        // Uses GoodsModel's loader for tuan, while the two bundle lists use this class's loader;
        // in each case the loader only resolves the element classes.
        in.readList(tuan, GoodsModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cart_count);
        dest.writeList(mall);
        dest.writeList(tmh);
        dest.writeList(tuan);
    }

    public static final Creator<NewCartBundleModel> CREATOR = new Creator<NewCartBundleModel>() {
        @Override
        public NewCartBundleModel createFromParcel(Parcel in) {
            return new NewCartBundleModel(in);
        }

        @Override
        public NewCartBundleModel[] newArray(int size) {
            return new NewCartBundleModel[size];
        }
    };
}
