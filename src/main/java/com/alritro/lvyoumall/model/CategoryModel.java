/*
 * Represents a category node that may hold child categories of the same type, forming a tree, and
 * moves the whole tree through a Parcel. writeList on children recurses into each child's
 * writeToParcel, so a parent carries its entire subtree. brand_id and count are written after
 * children and read after children in the constructor. Keeping that position identical on both
 * sides keeps the stream aligned.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CategoryModel implements Parcelable {

	public String cate_id;
	public String store_id;
	public String cate_name;
	public String ext_cate_description;
	public String parent_id;
	public String sort_order;
	public String if_show;
	public String layer;
	public String goods_cnt;
	public String icon;
	public String app_icon;
	public String app_if_show;
	public String app_hot;

	public String brand_id; // 从品牌数据下取得
	public String count; // 品牌的商品个数

	/**
	 * Non-null from the start, so readList can append children while unparcelling and leaf nodes
	 * have an empty list rather than null.
	 */
	public ArrayList<CategoryModel> children = new ArrayList<CategoryModel>();

	/**
	 * The public no-argument constructor builds an empty node for code that fills the public
	 * fields directly. The Parcel constructor is private and is called within this class only by
	 * CREATOR.
	 */
	public CategoryModel() {
		super();
	}

	private CategoryModel(Parcel in) {
		cate_id = in.readString();
		store_id = in.readString();
		cate_name = in.readString();
		ext_cate_description = in.readString();
		parent_id = in.readString();
		sort_order = in.readString();
		if_show = in.readString();
		layer = in.readString();
		goods_cnt = in.readString();
		icon = in.readString();
		app_icon = in.readString();
		app_if_show = in.readString();
		app_hot = in.readString();
		// The class loader passed here is used to find CategoryModel's CREATOR for each child.
		in.readList(children, CategoryModel.class.getClassLoader());

		brand_id = in.readString();
		count = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cate_id);
		dest.writeString(store_id);
		dest.writeString(cate_name);
		dest.writeString(ext_cate_description);
		dest.writeString(parent_id);
		dest.writeString(sort_order);
		dest.writeString(if_show);
		dest.writeString(layer);
		dest.writeString(goods_cnt);
		dest.writeString(icon);
		dest.writeString(app_icon);
		dest.writeString(app_if_show);
		dest.writeString(app_hot);
		dest.writeList(children);

		dest.writeString(brand_id);
		dest.writeString(count);
	}

	public static final Creator<CategoryModel> CREATOR = new Creator<CategoryModel>() {
		@Override
		public CategoryModel createFromParcel(Parcel in) {
			return new CategoryModel(in);
		}

		@Override
		public CategoryModel[] newArray(int size) {
			return new CategoryModel[size];
		}
	};

}
