/*
 * Holds eight strings tying an identity entry to a goods item and spec, and carries them through
 * an Android Parcel; GoodsModel parcels one of these as cheapest_i. writeToParcel and the private
 * constructor handle the fields in the same order.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IdentityModel implements Parcelable {
    public String identity_id;
    public String identity_title;
    public String d_express;
    public String f_price;

    public String id;
    public String spec_id;
    public String goods_id;
    public String s_gid;

    public IdentityModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(identity_id);
        out.writeString(identity_title);
        out.writeString(d_express);
        out.writeString(f_price);

        out.writeString(id);
        out.writeString(spec_id);
        out.writeString(goods_id);
        out.writeString(s_gid);
    }

    public static final Parcelable.Creator<IdentityModel> CREATOR =
            new Parcelable.Creator<IdentityModel>() {
                public IdentityModel createFromParcel(Parcel in) {
                    return new IdentityModel(in);
                }

                public IdentityModel[] newArray(int size) {
                    return new IdentityModel[size];
                }
            };

    /**
     * Reads the eight strings in writeToParcel's order; because every field is a String, a
     * reordered read would swap values silently.
     */
    private IdentityModel(Parcel in) {
        identity_id = in.readString();
        identity_title = in.readString();
        d_express = in.readString();
        f_price = in.readString();

        id = in.readString();
        spec_id = in.readString();
        goods_id = in.readString();
        s_gid = in.readString();
    }
}
