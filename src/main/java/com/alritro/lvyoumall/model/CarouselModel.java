/*
 * Describes one carousel advertisement (image URL, link URL, type and data) and parcels those four
 * fields in the same order in both directions.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CarouselModel implements Parcelable{

    public String ad_image_url;
    public String ad_link_url;
    public String type;
    public String data;
    /**
     * Not written to the parcel, so an unparcelled instance keeps this default, because field
     * initializers run before the constructor body; any other title set before parcelling is lost.
     */
    public String title = "活动";

    public CarouselModel() {
    }

    private CarouselModel(Parcel in) {
        this.ad_image_url = in.readString();
        this.ad_link_url = in.readString();
        this.type = in.readString();
        this.data = in.readString();
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(ad_image_url);
        out.writeString(ad_link_url);
        out.writeString(type);
        out.writeString(data);
    }

    public static final Parcelable.Creator<CarouselModel> CREATOR = new Parcelable.Creator<CarouselModel>() {
        public CarouselModel createFromParcel(Parcel in) {
            return new CarouselModel(in);
        }

        public CarouselModel[] newArray(int size) {
            return new CarouselModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }




}
