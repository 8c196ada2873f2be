/*
 * Shows review images, one photo_item per ImageBean, and reuses rows through a holder kept in the
 * view tag. Each image URL is the image host followed by the bean's image_url. ImageLoader loads
 * it with the options from StringTextUtils.getConfigurations().
 */
package com.alritro.lvyoumall.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alritro.lvyoumall.JavaBean.EstimateListBean;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.util.StringTextUtils;
import com.alritro.lvyoumall.vendor.MallApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class EstimateItemImageAdapter extends BaseAdapter {

	private ArrayList<EstimateListBean.ImageBean> image_list;
	private Context context;

	public EstimateItemImageAdapter(ArrayList<EstimateListBean.ImageBean> image_list, Context context) {
		this.image_list = image_list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before the images are known and
		// no rows are requested.
		return image_list != null ? image_list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return image_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EstimateImageHodler estimateImageHodler = null;
		View view = null;
		if (convertView == null) {
			estimateImageHodler = new EstimateImageHodler();
			view = View.inflate(context, R.layout.photo_item, null);
			estimateImageHodler.imageView = (ImageView) view.findViewById(R.id.photo_image);
			view.setTag(estimateImageHodler);
		} else {
			estimateImageHodler = (EstimateImageHodler) convertView.getTag();
			view = convertView;
		}
		// This runs for new and recycled rows alike, so a recycled ImageView is reloaded for its
		// new position. image_url is appended to the host without any trimming, unlike the dealUrl
		// adapters.
		ImageLoader.getInstance().displayImage(MallApi.getHostImage() + image_list.get(position).getImage_url(), estimateImageHodler.imageView,StringTextUtils.getConfigurations());
		return view;
	}

	class EstimateImageHodler {
		ImageView imageView;
	}

}
