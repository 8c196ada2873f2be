/*
 * Carries one store's slice of the cart across Android components as a Parcel: its id, name, item
 * count, checkout flag and goods. writeToParcel and the Parcel constructor handle the same five
 * values in the same order, and CREATOR is the entry the platform uses to rebuild an instance from
 * that stream.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 购物车 bundlemodel
 */
public class NewCartBundleItemModel implements Parcelable {

    public String store_id; //店铺id
    public String store_name;// 店铺名

    public String cart_count;
    // 是否结算
    public String isStoreCheck;
    /**
     * Starts empty rather than null, so readList in the constructor has a list to append into and
     * callers can iterate without a null check.
     */
    public ArrayList<GoodsModel> list = new ArrayList<>();

    /**
     * Reads must follow writeToParcel's order exactly: store_id, store_name, cart_count,
     * isStoreCheck, then the goods list. A mismatch shifts every later field.
     */
    protected NewCartBundleItemModel(Parcel in) {
        store_id = in.readString();
        store_name = in.readString();
        cart_count = in.readString();
        isStoreCheck = in.readString();
        // The class loader passed here resolves the classes of the GoodsModel elements as they are
        // read back.
        in.readList(list, NewCartBundleItemModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(store_id);
        dest.writeString(store_name);
        dest.writeString(cart_count);
        dest.writeString(isStoreCheck);
        dest.writeList(list);
    }

    public static final Creator<NewCartBundleItemModel> CREATOR = new Creator<NewCartBundleItemModel>() {
        @Override
        public NewCartBundleItemModel createFromParcel(Parcel in) {
            return new NewCartBundleItemModel(in);
        }

        @Override
        public NewCartBundleItemModel[] newArray(int size) {
            return new NewCartBundleItemModel[size];
        }
    };
}
