/*
 * Carries available_credits and available_amount as strings and parcels them in the same order
 * they are read. The only constructor is the protected Parcel one, so new instances come from
 * CREATOR.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CartConfirmCreditsModel implements Parcelable {

    public String available_credits;
    public String available_amount;

    protected CartConfirmCreditsModel(Parcel in) {
        available_credits = in.readString();
        available_amount = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Swapping these two writes without swapping the reads would swap the values on the
        // receiving side.
        dest.writeString(available_credits);
        dest.writeString(available_amount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CartConfirmCreditsModel> CREATOR = new Creator<CartConfirmCreditsModel>() {
        @Override
        public CartConfirmCreditsModel createFromParcel(Parcel in) {
            return new CartConfirmCreditsModel(in);
        }

        @Override
        public CartConfirmCreditsModel[] newArray(int size) {
            return new CartConfirmCreditsModel[size];
        }
    };
}
