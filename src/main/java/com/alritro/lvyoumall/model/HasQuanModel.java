/*
 * Carries the four quan_ strings through an Android Parcel, written by writeToParcel and read back
 * in the same order by the protected constructor that CREATOR calls.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 优惠券
 */

public class HasQuanModel implements Parcelable {
    public String quan_id;
    public String quan_name;
    public String quan_val;
    public String quan_min;

    public static final Creator<HasQuanModel> CREATOR = new Creator<HasQuanModel>() {
        @Override
        public HasQuanModel createFromParcel(Parcel in) {
            return new HasQuanModel(in);
        }

        @Override
        public HasQuanModel[] newArray(int size) {
            return new HasQuanModel[size];
        }
    };

    /**
     * Protected, so subclasses can also build from a Parcel; with no other constructor declared,
     * this is the only way to create an instance.
     */
    protected HasQuanModel(Parcel in) {
        quan_id = in.readString();
        quan_name = in.readString();
        quan_val = in.readString();
        quan_min = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(quan_id);
        dest.writeString(quan_name);
        dest.writeString(quan_val);
        dest.writeString(quan_min);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
