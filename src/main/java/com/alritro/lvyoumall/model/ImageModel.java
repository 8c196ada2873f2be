/*
 * Describes one goods image as seven strings and carries them through an Android Parcel:
 * writeToParcel writes them and the private constructor, called by CREATOR, reads them back in the
 * same order.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageModel implements Parcelable {
    public String image_id;

    public String goods_id;

    public String image_url;

    public String thumbnail;

    public String sort_order;

    public String file_id;

    /**
     * Private with no accessor, so inside this class it is only set when read from a Parcel and
     * only read when written back to one.
     */
    private String ext_attadm_id;

    public ImageModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(image_id);
        out.writeString(goods_id);
        out.writeString(image_url);
        out.writeString(thumbnail);
        out.writeString(sort_order);
        out.writeString(file_id);
        out.writeString(ext_attadm_id);
    }

    public static final Parcelable.Creator<ImageModel> CREATOR =
            new Parcelable.Creator<ImageModel>() {
                public ImageModel createFromParcel(Parcel in) {
                    return new ImageModel(in);
                }

                public ImageModel[] newArray(int size) {
                    return new ImageModel[size];
                }
            };

    private ImageModel(Parcel in) {
        image_id = in.readString();
        goods_id = in.readString();
        image_url = in.readString();
        thumbnail = in.readString();
        sort_order = in.readString();
        file_id = in.readString();
        ext_attadm_id = in.readString();
    }
}
