/*
 * Holds three strings named fast, ems and normal and parcels them in that order. Outside
 * same-package code or a subclass, instances come only from CREATOR, through the protected Parcel
 * constructor.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CartConfirmMallGoodsPostListModel implements Parcelable {

    public String fast;
    public String ems;
    public String normal;

    protected CartConfirmMallGoodsPostListModel(Parcel in) {
        fast = in.readString();
        ems = in.readString();
        normal = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the constructor's reads, or values land in the wrong field.
        dest.writeString(fast);
        dest.writeString(ems);
        dest.writeString(normal);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CartConfirmMallGoodsPostListModel> CREATOR = new Creator<CartConfirmMallGoodsPostListModel>() {
        @Override
        public CartConfirmMallGoodsPostListModel createFromParcel(Parcel in) {
            return new CartConfirmMallGoodsPostListModel(in);
        }

        @Override
        public CartConfirmMallGoodsPostListModel[] newArray(int size) {
            return new CartConfirmMallGoodsPostListModel[size];
        }
    };
}
