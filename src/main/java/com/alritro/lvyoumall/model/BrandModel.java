/*
 * Carries one brand's names, image references, tag and count as strings, and passes them between
 * components through Parcel. The only constructor reads from a Parcel and is protected, so
 * instances come from CREATOR, same-package code or a subclass. writeToParcel must keep the
 * nine-field order that the constructor reads.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BrandModel implements Parcelable{

    public String brand_name;
    public String brand_img;
    public String brand_id;
    public String ext_logo;
    public String ext_brand_id;
    public String tag;
    public String brand_ename;
    public String brand;
    public String count;

    protected BrandModel(Parcel in) {
        brand_name = in.readString();
        brand_img = in.readString();
        brand_id = in.readString();
        ext_logo = in.readString();
        ext_brand_id = in.readString();
        tag = in.readString();
        brand_ename = in.readString();
        brand = in.readString();
        count = in.readString();
    }

    /**
     * Writes fields in the exact order the constructor reads them; null values survive because
     * writeString accepts null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brand_name);
        dest.writeString(brand_img);
        dest.writeString(brand_id);
        dest.writeString(ext_logo);
        dest.writeString(ext_brand_id);
        dest.writeString(tag);
        dest.writeString(brand_ename);
        dest.writeString(brand);
        dest.writeString(count);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<BrandModel> CREATOR = new Creator<BrandModel>() {
        public BrandModel createFromParcel(Parcel in) {
            return new BrandModel(in);
        }

        public BrandModel[] newArray(int size) {
            return new BrandModel[size];
        }
    };

}
