/*
 * Describes one shipping option as three strings: a mode, a fee and an id. They are parceled in
 * declaration order and read back in the same order by the private constructor that CREATOR calls.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PostFeeModel implements Parcelable {

    /**
     * post_mode : EMS
     * ship_fee : 15
     * id : null
     */

    public String post_mode;
    public String ship_fee;
    /**
     * May be null, as in the sample above; writeString and readString carry null through
     * unchanged.
     */
    public String id;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.post_mode);
        dest.writeString(this.ship_fee);
        dest.writeString(this.id);
    }

    public PostFeeModel() {
    }

    private PostFeeModel(Parcel in) {
        this.post_mode = in.readString();
        this.ship_fee = in.readString();
        this.id = in.readString();
    }

    public static final Parcelable.Creator<PostFeeModel> CREATOR = new Parcelable.Creator<PostFeeModel>() {
        public PostFeeModel createFromParcel(Parcel source) {
            return new PostFeeModel(source);
        }

        public PostFeeModel[] newArray(int size) {
            return new PostFeeModel[size];
        }
    };
}
