/*
 * Lists the stores offering a product, with each row showing the store's price, its name and the
 * first segment of its region. When there are two or more stores, getCount caps them at itemCount,
 * which starts at 1 and is raised through setItemCount, so the list can show one store first and
 * expand later.
 */
package com.alritro.lvyoumall.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.model.StoreModel;

import java.util.ArrayList;

/*
 * 选择门店适配器
 */
public class GoodListAdapter extends BaseAdapter {

	private ArrayList<StoreModel> list;
	private LayoutInflater mInflater;
	private int itemCount = 1;

	public GoodListAdapter(Context context,ArrayList<StoreModel> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// With five stores and itemCount 1, one row shows; after setItemCount(5), all five do.
		// Zero or one store is always shown in full. The count must not exceed the list size, or
		// getView reads past the end.
		if (list.size() > 1){
			return itemCount;
		}
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductSelectHodler holder;
		if(convertView==null){
			holder = new ProductSelectHodler();
			convertView = mInflater.inflate(R.layout.list_item_select_shop, null);
			
			holder.product_price = (TextView) convertView.findViewById(R.id.tv_product_price);
			holder.product_shipper = (TextView) convertView.findViewById(R.id.tv_product_shipper);
			holder.shipper_address = (TextView) convertView.findViewById(R.id.tv_product_shipper_address);
			
			convertView.setTag(holder);
			
		}else{
			holder = (ProductSelectHodler) convertView.getTag();
		}
		
		holder.product_price.setText(list.get(position).phone_price);
		holder.product_shipper.setText(list.get(position).store_name);
		String region_name = list.get(position).region_name;
		// Only the text before the first tab is shown, so "A\tB" gives "A" and a value with no tab
		// is shown whole. region_name must not be null.
		String[] arr = region_name.split("\t");
		
		holder.shipper_address.setText(arr[0]);
		
		return convertView;
	}
	
	
	public void setItemCount(int count){
		this.itemCount = count;
	}
	
	
	class ProductSelectHodler{
		public TextView shipper_address;
		public TextView product_shipper;
		public TextView product_price;
	}
	
}
