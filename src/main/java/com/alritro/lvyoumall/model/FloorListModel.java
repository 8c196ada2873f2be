/*
 * Describes one item shown in a floor section (goods id, link, image, title, prices and flags) and
 * parcels it as nine strings. The only declared constructor is private and reads a Parcel, so
 * outside code obtains parcelled instances through CREATOR. Field order in writeToParcel and the
 * constructor is identical and must remain so.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FloorListModel implements Parcelable {

	public String goods_id; // 商品id
	public String img_link_url; // 地址
	public String img_image_url; // 图片
	public String img_title;
	public String img_price;

	public String flag_quan;
	public String reduce;
	public String price;
	public String type;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(goods_id);
		dest.writeString(img_link_url);
		dest.writeString(img_image_url);
		dest.writeString(img_title);
		dest.writeString(img_price);
		dest.writeString(flag_quan);
		dest.writeString(reduce);
		dest.writeString(price);
		dest.writeString(type);
	}
	
	private FloorListModel(Parcel in) {
		goods_id = in.readString();
		img_link_url = in.readString();
		img_image_url = in.readString();
		img_title = in.readString();
		img_price = in.readString();
		flag_quan = in.readString();
		reduce = in.readString();
		price = in.readString();
		type = in.readString();
	}

	public static final Creator<FloorListModel> CREATOR = new Creator<FloorListModel>() {
		public FloorListModel createFromParcel(Parcel in) {
			return new FloorListModel(in);
		}

		public FloorListModel[] newArray(int size) {
			return new FloorListModel[size];
		}
	};

}
