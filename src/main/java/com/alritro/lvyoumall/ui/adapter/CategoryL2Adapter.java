/*
 * Lists second-level categories from a CategoryModel list. Each row shows cate_name and an icon
 * that ImageLoader loads from the image host plus the trimmed app_icon path.
 */
package com.alritro.lvyoumall.ui.adapter;

import android.content.Context;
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

public class CategoryL2Adapter extends BaseAdapter{

	private ArrayList<CategoryModel> mList;
	
    private LayoutInflater mInflater;
    
    public CategoryL2Adapter(Context context , ArrayList<CategoryModel> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mList = list;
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
		
		// A new row is inflated on every call, and convertView is not reused.
		View v = mInflater.inflate(R.layout.list_item_category_l2, null);
		ImageView iv = (ImageView) v.findViewById(R.id.list_item_category_l2_iv);
		TextView tv = (TextView) v.findViewById(R.id.list_item_category_l2_tv);
		
		CategoryModel model = mList.get(position);
		tv.setText(model.cate_name);
		String url = model.app_icon;
		// A null app_icon skips image loading and leaves the layout's own ImageView content.
		if (url != null) {
			url = dealUrl(url);
			url = MallApi.getThumbUrl(MallApi.getHostImage() + url, iv);
			ImageLoader.getInstance().displayImage(url, iv, GlobalData.sDisplayImageOptions);
		}
		return v;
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
