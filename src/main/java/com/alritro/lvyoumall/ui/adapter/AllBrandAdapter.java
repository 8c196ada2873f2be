/*
 * Shows brand names in a list and marks the row at index mSelect with a white background, green
 * text and a visible side view. changeSelected moves the mark and refreshes the list.
 */
package com.alritro.lvyoumall.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alritro.lvyoumall.R;

import java.util.ArrayList;

public class AllBrandAdapter extends BaseAdapter{

	private ArrayList<String> mList;
	
    private LayoutInflater mInflater; 
   
    public AllBrandAdapter(Context context , ArrayList<String> mList) { 
        this.mInflater = LayoutInflater.from(context); 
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

	/**
	 * Index of the marked row. It starts at 0, so the first row is marked before any call to
	 * changeSelected.
	 */
	public int mSelect = 0;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// convertView is ignored and a new row is inflated on each call, so both styling branches
		// always start from a fresh layout.
		View view = mInflater.inflate(R.layout.list_item_all_brand, null);
		View v = view.findViewById(R.id.list_item_all_v);
		TextView tv = (TextView) view.findViewById(R.id.list_item_all_tv);
		tv.setText(mList.get(position));
		if (mSelect == position) {
			tv.setBackgroundColor(Color.WHITE);
			tv.setTextColor(Color.rgb(0x37, 0x74, 0x38));
			v.setVisibility(View.VISIBLE);
		} else {
			tv.setBackgroundColor(Color.rgb(0xe1, 0xdc, 0xd6));
			tv.setTextColor(Color.BLACK);
			v.setVisibility(View.GONE);
		}
		return view;
	}
	
	public void changeSelected(int position){ //刷新方法 
        // The list is refreshed only when the index changes, so selecting the already-marked row
        // triggers no redraw.
        if(position != mSelect){ 
            mSelect = position; 
            notifyDataSetChanged(); 
        } 
    } 
}
