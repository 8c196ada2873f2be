/*
 * Lists categories as an icon plus a name. Each icon URL is the stored app_icon cut down by
 * dealUrl, prefixed with MallApi.getHostImage(), passed through MallApi.getThumbUrl for the target
 * ImageView, and then loaded by ImageLoader with the shared GlobalData options.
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

public class AllCategoryAdapter extends BaseAdapter {

	private ArrayList<CategoryModel> mList;
	
    private LayoutInflater mInflater;
    
    private Context mContext;
    
    public AllCategoryAdapter(Context context , ArrayList<CategoryModel> mList) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mList = mList;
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

		// Each call inflates a new row and does not reuse convertView.
		View view = mInflater.inflate(R.layout.list_item_nav, null);
		ImageView iv = (ImageView) view.findViewById(R.id.list_item_nav_iv);
		TextView tv = (TextView) view.findViewById(R.id.list_item_nav_tv);
		CategoryModel model = mList.get(position);
		String url = model.app_icon;
		// Without an app_icon the ImageView keeps whatever the layout gives it, and only the name
		// is set.
		if(url != null) {
			url = dealUrl(url);
			url = MallApi.getThumbUrl(MallApi.getHostImage() + url, iv);
			ImageLoader.getInstance().displayImage(url, iv, GlobalData.sDisplayImageOptions);
		}
		
		tv.setText(model.cate_name);
		tv.setTextColor(Color.BLACK);
		return view;
	}
	
	private String dealUrl(String url) {
		if (url.contains("ecmme")) {
			int index = url.indexOf("ecmme");
			if (index > 0) {
				int start = index - 1;
				return url.substring(start, url.length());
			}
		}
		return url;
	}
}
