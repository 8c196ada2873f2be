/*
 * Holds three numbers for the cart detail and parcels them as primitives. The read order float,
 * int, int must match the write order. Reading an int where a float was written would reinterpret
 * the bytes and shift every later value.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CartDetailCreditsMode implements Parcelable {

	public float all;
	public int express;
	public int discount;

	protected CartDetailCreditsMode(Parcel in) {
		all = in.readFloat();
		express = in.readInt();
		discount = in.readInt();
	}

	public static final Creator<CartDetailCreditsMode> CREATOR = new Creator<CartDetailCreditsMode>() {
		@Override
		public CartDetailCreditsMode createFromParcel(Parcel in) {
			return new CartDetailCreditsMode(in);
		}

		@Override
		public CartDetailCreditsMode[] newArray(int size) {
			return new CartDetailCreditsMode[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(all);
		dest.writeInt(express);
		dest.writeInt(discount);

	}
}
