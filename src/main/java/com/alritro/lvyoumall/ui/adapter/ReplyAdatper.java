/*
 * Lists replies, one row each with the author name, content and time taken from a ReplyBean.
 */
package com.alritro.lvyoumall.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alritro.lvyoumall.JavaBean.ReplyBean;
import com.alritro.lvyoumall.R;

import java.util.ArrayList;

public class ReplyAdatper extends BaseAdapter {

	private Context context;
	private ArrayList<ReplyBean> list;

	public ReplyAdatper(Context context, ArrayList<ReplyBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return list != null ? list.size() : 0;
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
		ReplyHodler hodler;
		if (convertView == null) {
			// New rows are inflated once and their three text views kept in a ReplyHodler tag;
			// recycled rows reuse it, and all three texts are overwritten on every bind, so
			// nothing stale remains.
			convertView = View.inflate(context, R.layout.reply_list_item, null);
			hodler = new ReplyHodler();
			hodler.data = (TextView) convertView.findViewById(R.id.reply_data);
			hodler.date = (TextView) convertView.findViewById(R.id.reply_date);
			hodler.name = (TextView) convertView.findViewById(R.id.reply_name);
			convertView.setTag(hodler);
		} else {
			hodler = (ReplyHodler) convertView.getTag();
		}
		hodler.name.setText(list.get(position).getUser_name());
		hodler.data.setText(list.get(position).getContent());
		hodler.date.setText(list.get(position).getAdd_time());
		return convertView;
	}

	class ReplyHodler {
		TextView data, date, name;
	}

}
