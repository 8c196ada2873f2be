/*
 * Carries one coupon's eight string fields through an Android Parcel: writeToParcel writes them
 * and the private constructor reads them back in the same order, with CREATOR linking the two.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 优惠券对象
 */

public class GroupbuyCouponModel implements Parcelable {
    public String id;
    public String sn;
    public String val;
    public String start_time;
    public String end_time;
    public String group_id;
    public String group_name;
    public String group_osn;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(sn);
        out.writeString(val);
        out.writeString(start_time);
        out.writeString(end_time);
        out.writeString(group_id);
        out.writeString(group_name);
        out.writeString(group_osn);
    }

    public static final Parcelable.Creator<GroupbuyCouponModel> CREATOR =
            new Parcelable.Creator<GroupbuyCouponModel>() {
                public GroupbuyCouponModel createFromParcel(Parcel in) {
                    return new GroupbuyCouponModel(in);
                }

                public GroupbuyCouponModel[] newArray(int size) {
                    return new GroupbuyCouponModel[size];
                }
            };

    /**
     * Reads must follow writeToParcel's order, id first and group_osn last; since all fields are
     * strings, a swapped read would exchange values without any error.
     */
    private GroupbuyCouponModel(Parcel in) {
        id = in.readString();
        sn = in.readString();
        val = in.readString();
        start_time = in.readString();
        end_time = in.readString();
        group_id = in.readString();
        group_name = in.readString();
        group_osn = in.readString();
    }

    /**
     * Leaves every field null, for code that fills the fields itself instead of reading a Parcel.
     */
    public GroupbuyCouponModel() {

    }
}
