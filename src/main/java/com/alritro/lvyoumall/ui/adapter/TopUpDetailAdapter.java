/*
 * Fills a ListView with TopUpDetail records, one row per record showing a signed amount, the
 * creation time and the operation name. Rows are recycled through a DetailHolder kept in each row
 * view's tag, so the findViewById lookups run only when a row is first inflated.
 */
package com.alritro.lvyoumall.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alritro.lvyoumall.JavaBean.TopUpDetail;
import com.alritro.lvyoumall.R;

import java.util.ArrayList;

public class TopUpDetailAdapter extends BaseAdapter {

    private ArrayList<TopUpDetail> list;
    private Context  context;

    public TopUpDetailAdapter(ArrayList<TopUpDetail> list,Context context){
        this.list = list;
        this.context = context;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return (list == null? 0 : list.size());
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
        DetailHolder holder = null;
        // New row: inflate it without a parent, look up its child views once, and keep the holder
        // as the tag for reuse.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.detail_list_item, null);
            holder = new DetailHolder();
            holder.bindView(convertView);
            convertView.setTag(holder);
        }else{
            holder = (DetailHolder) convertView.getTag();
        }

        // getStatus must be non-null. For money "50", status "1" shows "+ 50" in WAIT_ORANGE and
        // any other status shows "- 50" in GREEN. Both branches set text and colour, so a recycled
        // row never keeps the previous sign.
        if(list.get(position).getStatus().equals("1")){
            holder.price.setText("+ " + list.get(position).getMoney());
            int color =context.getResources().getColor(R.color.WAIT_ORANGE);
            holder.price.setTextColor(color);
        }else{
            holder.price.setText("- " + list.get(position).getMoney());
            int color =context.getResources().getColor(R.color.GREEN);
            holder.price.setTextColor(color);
        }
        holder.date.setText(list.get(position).getCreate_time());
        holder.operate.setText(list.get(position).getOperate_name());

        return convertView;
    }

    class DetailHolder{
        TextView price;
        TextView date;
        TextView operate;

        private void bindView(View view){
            price = (TextView) view.findViewById(R.id.detail_price);
            date = (TextView) view.findViewById(R.id.detail_date);
            operate = (TextView) view.findViewById(R.id.detail_operate);
        }
    }

}
