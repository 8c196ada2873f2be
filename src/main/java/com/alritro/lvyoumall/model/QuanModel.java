/*
 * Describes a coupon as five strings: id, name, value, minimum and a general flag. They are
 * parceled in declaration order. No no-arg constructor is declared, so in Java code the protected
 * Parcel constructor is the only way to build one.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QuanModel implements Parcelable {


    /**
     * quan_id : 52
     * quan_name : 体验券20
     * quan_val : 20.00
     * quan_min : 0.00
     * is_general : 0
     */

    public String quan_id;
    public String quan_name;
    public String quan_val;
    /**
     * Kept as strings such as "0.00"; parsing them into numbers is left to callers.
     */
    public String quan_min;
    public String is_general;

    protected QuanModel(Parcel in) {
        quan_id = in.readString();
        quan_name = in.readString();
        quan_val = in.readString();
        quan_min = in.readString();
        is_general = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(quan_id);
        dest.writeString(quan_name);
        dest.writeString(quan_val);
        dest.writeString(quan_min);
        dest.writeString(is_general);
    }

    public static final Creator<QuanModel> CREATOR = new Creator<QuanModel>() {
        @Override
        public QuanModel createFromParcel(Parcel in) {
            return new QuanModel(in);
        }

        @Override
        public QuanModel[] newArray(int size) {
            return new QuanModel[size];
        }
    };

}
