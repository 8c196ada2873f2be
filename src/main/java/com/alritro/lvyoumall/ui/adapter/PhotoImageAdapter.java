/*
 * Feeds a photo grid whose first cell is an add tile and whose later cells show the PhotoBean
 * list, loading each image from a local file or from the mall's image host according to its tag.
 * Deleting a photo removes it from the shared list and records its file id, which the host
 * collects through getWaitList.
 */
package com.alritro.lvyoumall.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alritro.lvyoumall.JavaBean.PhotoBean;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.util.StringTextUtils;
import com.alritro.lvyoumall.vendor.MallApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PhotoImageAdapter extends BaseAdapter {
	/**
	 * Values compared against PhotoBean.getTag() in getView: SDK marks a local file path and
	 * NETWORK a server image_url.
	 */
	public static final int ADD_IMAGE = 0, EDIT = 2, NETWORK = 2, SDK = 1, WAIT = 1;
	private Context context;
	private int tag;
	private ArrayList<PhotoBean> list;
	private final ProgressDialog dialog;
	private ArrayList<String> waitDeleteList;

	public PhotoImageAdapter(Context context, ArrayList<PhotoBean> list, int tag) {
		this.context = context;
		this.list = list;
		this.tag = tag;
		dialog = new ProgressDialog(context);
		dialog.setMessage("删除中....");
		waitDeleteList = new ArrayList<String>();
	}

	@Override
	public int getCount() {
		// One extra cell for the add tile: three photos give a count of 4, and position 2 maps to
		// list index 1.
		return list.size() + 1;
	}

	@Override
	public PhotoBean getItem(int position) {
		return list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageHodler hodler;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_item, parent, false);
			hodler = new ImageHodler();
			hodler.imageView = (ImageView) convertView.findViewById(R.id.photo_image);
			hodler.image_add = (ImageView) convertView.findViewById(R.id.photo_add);
			hodler.image_delete = (ImageView) convertView.findViewById(R.id.photo_delete);
			convertView.setTag(hodler);
		} else {
			hodler = (ImageHodler) convertView.getTag();
		}
		// 第0项为添加按钮，其余项对应list中的图片
		final int index = position - 1;
		if (hodler != null) {
			if (position == 0) {
				hodler.imageView.setImageResource(R.drawable.shizi);
				hodler.image_delete.setVisibility(View.GONE);
				// Clears a handler that a recycled photo cell may still carry, so the add tile
				// cannot delete anything.
				hodler.image_delete.setOnClickListener(null);
			} else {
				if (list.get(index).getTag() == PhotoImageAdapter.SDK) {
					ImageLoader.getInstance().displayImage("file://" + list.get(index).getPath(), hodler.imageView);
				} else if (list.get(index).getTag() == PhotoImageAdapter.NETWORK) {
					ImageLoader.getInstance().displayImage(MallApi.getHostImage() + list.get(index).getImage_url(), hodler.imageView, StringTextUtils.getConfigurations());
				}
				if (list.get(index).getDelete_tag()) {
					hodler.image_delete.setVisibility(View.VISIBLE);
				} else {
					hodler.image_delete.setVisibility(View.GONE);
				}
				// The handler captures this bind's index; removing the item and calling
				// notifyDataSetChanged rebinds the remaining cells with their new indexes.
				hodler.image_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						waitDeleteList.add((list.get(index).getFile_id()));

						list.remove(index);
						PhotoImageAdapter.this.notifyDataSetChanged();
					}
				});
			}
		}

		return convertView;
	}

	class ImageHodler {
		ImageView imageView, image_add, image_delete;
	}

	/**
	 * Returns the adapter's own list, so ids added after the call still show up in it.
	 */
	public ArrayList<String> getWaitList() {
		return waitDeleteList;
	}

}
