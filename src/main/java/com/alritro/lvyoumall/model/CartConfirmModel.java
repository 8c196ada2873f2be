/*
 * Aggregates a full order confirmation and carries it through a Parcel: per-store mall groups, a
 * group-buy block, coupon, voucher and address lists, credit and balance data, and totals. Lists
 * go through writeList/readList and single objects through writeParcelable/readParcelable, so each
 * nested model's own parcel code runs inside this one. The constructor reads in exactly the order
 * writeToParcel writes. Adding a field to one without the other shifts every later read.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CartConfirmModel implements Parcelable {

	/**
	 * Lists start empty rather than null, so readList can fill them during unparcelling and
	 * callers can iterate without null checks.
	 */
	public ArrayList<CartConfirmMallModel> mall = new ArrayList<CartConfirmMallModel>();
	public CartConfirmTuanModel tuan;
	public ArrayList<CartConfirmQuanModel> quan = new ArrayList<CartConfirmQuanModel>();
	public CartConfirmCreditsModel credits;
	public CartConfirmMyMoneyModel my_money;
	public ArrayList<CartConfirmAdressModel> my_address = new ArrayList<CartConfirmAdressModel>();
	public ArrayList<CartConfirmVoucherModel> my_voucher = new ArrayList<CartConfirmVoucherModel>();
	public String total = "";
	public String is_bind_phone = "";
	public String mall_total= "";

	public CartDetailCreditsMode detail;//购物车详情

	protected CartConfirmModel(Parcel in) {
		in.readList(mall, CartConfirmModel.class.getClassLoader());
		// readParcelable returns null when null was written, so tuan, credits and my_money may be
		// null after a round trip.
		tuan = in.readParcelable(CartConfirmTuanModel.class.getClassLoader());
		in.readList(quan, CartConfirmModel.class.getClassLoader());
		credits = in.readParcelable(CartConfirmCreditsModel.class.getClassLoader());
		my_money = in.readParcelable(CartConfirmMyMoneyModel.class.getClassLoader());
		in.readList(my_address, CartConfirmModel.class.getClassLoader());
		in.readList(my_voucher, CartConfirmModel.class.getClassLoader());
		total = in.readString();
		is_bind_phone = in.readString();
		mall_total = in.readString();

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(mall);
		dest.writeParcelable(tuan, flags);
		dest.writeList(quan);
		dest.writeParcelable(credits, flags);
		dest.writeParcelable(my_money, flags);
		dest.writeList(my_address);
		dest.writeList(my_voucher);
		dest.writeString(total);
		dest.writeString(is_bind_phone);
		dest.writeString(mall_total);
	}

	public static final Creator<CartConfirmModel> CREATOR = new Creator<CartConfirmModel>() {
		@Override
		public CartConfirmModel createFromParcel(Parcel in) {
			return new CartConfirmModel(in);
		}

		@Override
		public CartConfirmModel[] newArray(int size) {
			return new CartConfirmModel[size];
		}
	};
}
