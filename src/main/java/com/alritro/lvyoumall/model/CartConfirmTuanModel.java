/*
 * Wraps the group-buy goods block and parcels it as a single nested Parcelable. If goods is null,
 * writeParcelable records a null and readParcelable returns null, so goods can be absent after a
 * round trip.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CartConfirmTuanModel implements Parcelable {
	public CartConfirmTuanGoodsModel goods;

	protected CartConfirmTuanModel(Parcel in) {
		goods = in.readParcelable(CartConfirmTuanGoodsModel.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(goods, flags);
	}

	public static final Creator<CartConfirmTuanModel> CREATOR = new Creator<CartConfirmTuanModel>() {
		@Override
		public CartConfirmTuanModel createFromParcel(Parcel in) {
			return new CartConfirmTuanModel(in);
		}

		@Override
		public CartConfirmTuanModel[] newArray(int size) {
			return new CartConfirmTuanModel[size];
		}
	};
}
