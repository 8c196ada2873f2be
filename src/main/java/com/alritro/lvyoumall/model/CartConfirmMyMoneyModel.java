/*
 * Holds two balance strings for the confirmation screen and parcels them. total is written before
 * available_money and must be read back in that same order, because Parcel reads fields by
 * position, not by name.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CartConfirmMyMoneyModel implements Parcelable {
	public String total;
	public String available_money;

	protected CartConfirmMyMoneyModel(Parcel in) {
		total = in.readString();
		available_money = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(total);
		dest.writeString(available_money);
	}

	public static final Creator<CartConfirmMyMoneyModel> CREATOR = new Creator<CartConfirmMyMoneyModel>() {
		@Override
		public CartConfirmMyMoneyModel createFromParcel(Parcel in) {
			return new CartConfirmMyMoneyModel(in);
		}

		@Override
		public CartConfirmMyMoneyModel[] newArray(int size) {
			return new CartConfirmMyMoneyModel[size];
		}
	};
}
