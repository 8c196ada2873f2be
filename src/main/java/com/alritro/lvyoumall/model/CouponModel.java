/*
 * Holds one user voucher record as eight strings and parcels them. The public empty constructor
 * serves code that fills fields directly, while the private Parcel constructor is reached through
 * CREATOR. writeToParcel sits before the reading constructor, but both use the same field order,
 * id through is_send_sms. That order must stay the same for values to land in the right fields.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponModel implements Parcelable {

	public String id;
	public String user_id;
	public String voucher_sn;
	public String voucher_val;
	public String create_time;
	public String validity; // 有效期
	public String used_time;
	public String is_send_sms;

	public CouponModel() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(user_id);
		dest.writeString(voucher_sn);
		dest.writeString(voucher_val);
		dest.writeString(create_time);
		dest.writeString(validity);
		dest.writeString(used_time);
		dest.writeString(is_send_sms);
	}

	private CouponModel(Parcel in) {
		id = in.readString();
		user_id = in.readString();
		voucher_sn = in.readString();
		voucher_val = in.readString();
		create_time = in.readString();
		validity = in.readString();
		used_time = in.readString();
		is_send_sms = in.readString();
	}

	public static final Creator<CouponModel> CREATOR = new Creator<CouponModel>() {
		@Override
		public CouponModel createFromParcel(Parcel in) {
			return new CouponModel(in);
		}

		@Override
		public CouponModel[] newArray(int size) {
			return new CouponModel[size];
		}
	};

}
