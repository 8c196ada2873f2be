/*
 * Fills a list of delivery addresses, one row per CartConfirmAdressModel, and reuses rows through
 * a Holder kept in each view's tag. A row's colours and arrow follow the model's isSelecd flag.
 * Its two text lines are built from the consignee, the phone numbers, region_name and address. The
 * adapter keeps a reference to the caller's list rather than a copy.
 */
package com.alritro.lvyoumall.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.model.CartConfirmAdressModel;

import java.util.ArrayList;

public class AddressAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CartConfirmAdressModel> mAddressList;
	
	
	/**
	 * Caches the four child views of one inflated row so that recycled rows skip findViewById.
	 */
	class Holder {
		TextView nameTv;
		TextView addressTv;
		RelativeLayout bgLayout;	//背景
		ImageView arrowIv;			//箭头	
	}
	
	public AddressAdapter(Context context , ArrayList<CartConfirmAdressModel> list) {
		this.context = context;
		this.mAddressList = list;
	}
	
	@Override
	public int getCount() {
		return mAddressList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAddressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null convertView inflates list_item_address and attaches a new Holder to it; otherwise the
	 * Holder is read back from the recycled view's tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		View convertView2 = null;
		if (convertView == null) {
			holder = new Holder();
			convertView2 = LayoutInflater.from(context).inflate(R.layout.list_item_address, null);
			holder.nameTv = (TextView) convertView2.findViewById(R.id.list_item_address_0_tv);
			holder.addressTv = (TextView) convertView2.findViewById(R.id.list_item_address_1_tv);
			holder.bgLayout = (RelativeLayout) convertView2.findViewById(R.id.list_item_address_bg_rl);
			holder.arrowIv = (ImageView) convertView2.findViewById(R.id.list_item_address_arrow_iv);
			convertView2.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			convertView2 = convertView;
		}
		CartConfirmAdressModel addressModel = mAddressList.get(position);
		// For a null model the row is returned untouched, so a recycled view keeps the text of the
		// item it last showed.
		if (addressModel != null) {
			// "1" gives a black background, white name and visible arrow, while "0" and a null
			// flag share the white, unselected style. Any other value sets no style, so the row
			// keeps the look the recycled view last had.
			if (addressModel.isSelecd != null) {
				if (addressModel.isSelecd.equals("1")) {
					holder.nameTv.setTextColor(Color.WHITE);
					holder.addressTv.setTextColor(Color.rgb(0x98, 0x98, 0x98));
					holder.bgLayout.setBackgroundColor(Color.BLACK);
					holder.arrowIv.setVisibility(View.VISIBLE);
				} else if (addressModel.isSelecd.equals("0")){
					holder.nameTv.setTextColor(Color.BLACK);
					holder.addressTv.setTextColor(Color.rgb(0xad, 0xad, 0xad));
					holder.bgLayout.setBackgroundColor(Color.WHITE);
					holder.arrowIv.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.nameTv.setTextColor(Color.BLACK);
				holder.addressTv.setTextColor(Color.rgb(0xad, 0xad, 0xad));
				holder.bgLayout.setBackgroundColor(Color.WHITE);
				holder.arrowIv.setVisibility(View.INVISIBLE);
			}
			
			String phone_mob = addressModel.phone_mob;
			String phone_tel = addressModel.phone_tel;
			String name = addressModel.consignee;
			// When exactly one number is empty, only the other is shown. When both are set, or
			// both are empty, they are joined as mobile then landline with ", " between them.
			if (phone_mob.isEmpty() && !phone_tel.isEmpty()) {
				holder.nameTv.setText("收货人："+ name + "                 " + phone_tel);
			}
			else if (!phone_mob.isEmpty() && phone_tel.isEmpty()) {
				holder.nameTv.setText("收货人："+ name + "                 " + phone_mob);
			}
			else {
				holder.nameTv.setText("收货人："+ name + "                 " + phone_mob + ", " + phone_tel);
			}
			holder.addressTv.setText("收货地址:"+addressModel.region_name+ " "+addressModel.address);
		}
		return convertView2;
	}

}
