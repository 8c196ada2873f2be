/*
 * Describes one coupon offered at order confirmation and carries its thirteen string fields
 * through a Parcel. Each field is written and read as a string in an identical sequence. Adding a
 * field means inserting it at the same position in both writeToParcel and the constructor.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CartConfirmQuanModel implements Parcelable {
	public String id;
	public String quan_id;
	public String uquan_sn;
	public String quan_val;
	public String quan_min;
	public String begin_time;
	public String end_time;
	public String used_time;
	public String is_general;
	public String quan_name;
	public String goods_subtotal;

	/**
	 * is_check is parceled like the server-supplied fields, so a selection state set before
	 * parcelling is still there after the object is rebuilt.
	 */
	public String is_check;
	
	public String use_money; // 只用于前端合计的临时计算

	protected CartConfirmQuanModel(Parcel in) {
		id = in.readString();
		quan_id = in.readString();
		uquan_sn = in.readString();
		quan_val = in.readString();
		quan_min = in.readString();
		begin_time = in.readString();
		end_time = in.readString();
		used_time = in.readString();
		is_general = in.readString();
		quan_name = in.readString();
		goods_subtotal = in.readString();

		is_check = in.readString();
		
		// use_money is read last to match its position as the last write.
		use_money = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(quan_id);
		dest.writeString(uquan_sn);
		dest.writeString(quan_val);
		dest.writeString(quan_min);
		dest.writeString(begin_time);
		dest.writeString(end_time);
		dest.writeString(used_time);
		dest.writeString(is_general);
		dest.writeString(quan_name);
		dest.writeString(goods_subtotal);

		dest.writeString(is_check);
		

		dest.writeString(use_money);
	}

	public static final Creator<CartConfirmQuanModel> CREATOR = new Creator<CartConfirmQuanModel>() {
		@Override
		public CartConfirmQuanModel createFromParcel(Parcel in) {
			return new CartConfirmQuanModel(in);
		}

		@Override
		public CartConfirmQuanModel[] newArray(int size) {
			return new CartConfirmQuanModel[size];
		}
	};
}
