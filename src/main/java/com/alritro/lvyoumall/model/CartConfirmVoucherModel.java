/*
 * Describes a cash voucher offered at order confirmation and carries its six string fields through
 * a Parcel. The constructor reads in the exact order writeToParcel writes, sn first and use_money
 * last, since Parcel data has no field names.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CartConfirmVoucherModel implements Parcelable {

	public String sn;
	public String voucher_val;
	public String end_time;
	public String id;
	public String is_check;// 是否选中：0未选1已选
	/**
	 * Parceled along with the selection flag, so both survive handing the voucher between
	 * components through a Parcel.
	 */
	public String use_money;

	protected CartConfirmVoucherModel(Parcel in) {
		sn = in.readString();
		voucher_val = in.readString();
		end_time = in.readString();
		id = in.readString();
		is_check = in.readString();
		use_money = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sn);
		dest.writeString(voucher_val);
		dest.writeString(end_time);
		dest.writeString(id);
		dest.writeString(is_check);
		dest.writeString(use_money);
	}

	public static final Creator<CartConfirmVoucherModel> CREATOR = new Creator<CartConfirmVoucherModel>() {
		@Override
		public CartConfirmVoucherModel createFromParcel(Parcel in) {
			return new CartConfirmVoucherModel(in);
		}

		@Override
		public CartConfirmVoucherModel[] newArray(int size) {
			return new CartConfirmVoucherModel[size];
		}
	};
}
