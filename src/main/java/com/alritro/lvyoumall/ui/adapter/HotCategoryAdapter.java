/*
 * Shows hot categories as cells with an icon and a title. getView inflates a new cell on every
 * call, turns the icon path into a thumbnail URL through dealUrl and MallApi, and loads it with
 * the shared image options.
 */
package com.alritro.lvyoumall.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.GlobalData;
import com.alritro.lvyoumall.model.CategoryModel;
import com.alritro.lvyoumall.vendor.MallApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HotCategoryAdapter extends BaseAdapter {

	private ArrayList<CategoryModel> mList;
	private LayoutInflater mInflater;
	private Context mContext;

	public HotCategoryAdapter(Context context, ArrayList<CategoryModel> list) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.list_item_category, null);
		ImageView iconIv = (ImageView) view
				.findViewById(R.id.list_item_category_riv);
		TextView titleTv = (TextView) view
				.findViewById(R.id.list_item_category_tv);

		CategoryModel model = mList.get(position);
		String url;
		// A category without app_icon keeps the layout's default image and gets only its title.
		if (model.app_icon != null) {
			url = model.app_icon;
			url = dealUrl(url);
			url = MallApi.getThumbUrl(MallApi.getHostImage() + url, iconIv);
			ImageLoader.getInstance().displayImage(url, iconIv,
					GlobalData.sDisplayImageOptions);
		}
		titleTv.setText(model.cate_name);
		// Titles use a fixed grey of RGB 152, 152, 152.
		titleTv.setTextColor(Color.rgb(152, 152, 152));

		return view;
	}

	/**
	 * Trims the path so it starts one character before the first "ecmme", so "abc/ecmme/a.png"
	 * becomes "/ecmme/a.png", ready to follow the image host. A path that starts with "ecmme" is
	 * returned unchanged, since index 0 has no character before it, and so is a path without
	 * "ecmme".
	 */
	private String dealUrl(String url) {
		if (url.contains("ecmme")) {
			int index = url.indexOf("ecmme");
			if (index > 0) {
				return url.substring(index - 1, url.length());
			} else {
				return url;
			}
		}
		return url;
	}
}
