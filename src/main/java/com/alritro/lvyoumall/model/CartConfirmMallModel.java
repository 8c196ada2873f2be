/*
 * Holds one store's share of an order confirmation (store identity, two amount strings and its
 * goods list) and moves it across Android Parcels. writeToParcel and the Parcel constructor must
 * handle the same fields in the same order, because Parcel reads are positional. CREATOR is the
 * hook the platform uses to rebuild instances.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CartConfirmMallModel implements Parcelable {
	public String store_id;
	public String store_name;
	public String total_amount;
	public String total_fee;

	/**
	 * Created at declaration so that readList in the constructor has a list to append into, since
	 * field initializers run before the constructor body.
	 */
	public ArrayList<CartConfirmMallGoodsModel> goods = new ArrayList<CartConfirmMallGoodsModel>();

	public String buyerMsg = "";
	public String isTbCheck = ""; // 当前店铺的淘宝券否已选择 0未选 1已选

	protected CartConfirmMallModel(Parcel in) {
		store_id = in.readString();
		store_name = in.readString();
		total_amount = in.readString();
		total_fee = in.readString();
		in.readList(goods, CartConfirmMallModel.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(store_id);
		dest.writeString(store_name);
		dest.writeString(total_amount);
		dest.writeString(total_fee);
		dest.writeList(goods);
	}

	public static final Creator<CartConfirmMallModel> CREATOR = new Creator<CartConfirmMallModel>() {
		@Override
		public CartConfirmMallModel createFromParcel(Parcel in) {
			return new CartConfirmMallModel(in);
		}

		@Override
		public CartConfirmMallModel[] newArray(int size) {
			return new CartConfirmMallModel[size];
		}
	};
}
