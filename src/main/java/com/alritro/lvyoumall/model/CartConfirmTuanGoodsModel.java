/*
 * Groups group-buy goods totals with the list of item rows and parcels them. The item rows are
 * Serializable rather than Parcelable, and writeList handles each one by Java serialization. Their
 * fields therefore travel whole without any per-field parcel code.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CartConfirmTuanGoodsModel implements Parcelable {
	public String goods_total_weight;
	public String goods_total_amount;
	public String goods_amount;

	/**
	 * Initialized at declaration so readList in the constructor appends into an existing list.
	 */
	public ArrayList<CartConfirmTuanItemsModel> items = new ArrayList<CartConfirmTuanItemsModel>();

	protected CartConfirmTuanGoodsModel(Parcel in) {
		goods_total_weight = in.readString();
		goods_total_amount = in.readString();
		goods_amount = in.readString();
		in.readList(items, CartConfirmTuanModel.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(goods_total_weight);
		dest.writeString(goods_total_amount);
		dest.writeString(goods_amount);
		dest.writeList(items);
	}

	public static final Creator<CartConfirmTuanGoodsModel> CREATOR = new Creator<CartConfirmTuanGoodsModel>() {
		@Override
		public CartConfirmTuanGoodsModel createFromParcel(Parcel in) {
			return new CartConfirmTuanGoodsModel(in);
		}

		@Override
		public CartConfirmTuanGoodsModel[] newArray(int size) {
			return new CartConfirmTuanGoodsModel[size];
		}
	};
}
