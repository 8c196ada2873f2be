/*
 * Lists Recharge records in a ListView, recycling rows through a RechargeHolder stored as each
 * row's tag. For each row, getView first shows or hides the order-number area by status. bindData
 * then fills the order number, amount, payment name, a status label and the matching date. The
 * edit and delete areas of every row share the one click listener given to the constructor and
 * carry the row position as their tag.
 */
package com.alritro.lvyoumall.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritro.lvyoumall.JavaBean.Recharge;
import com.alritro.lvyoumall.R;

import java.util.ArrayList;

public class TopUpRecordItemAdapter extends BaseAdapter {

    private ArrayList<Recharge> list;
    private Context context;
    /**
     * Shared by the edit and delete areas of every row. It has to tell them apart by the clicked
     * view and read the row index from that view's Integer tag.
     */
    private View.OnClickListener listener;

    public TopUpRecordItemAdapter(ArrayList<Recharge> list, Context context,View.OnClickListener listener){
        this.list = list;
        this.context = context;
        this.listener = listener;
    }
    @Override
    public int getCount() {
        // A null list is treated as empty.
        return (list != null? list.size() : 0);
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
        RechargeHolder holder = null;
        View view = convertView;
        // First use of this row: inflate it without a parent, find the child views once, and keep
        // the holder as the view's tag.
        if (convertView == null) {
            holder = new RechargeHolder();
            view = LayoutInflater.from(context).inflate(R.layout.top_up_recort_item, null);
            holder.bindView(view);
            view.setTag(holder);
        } else {
            holder = (RechargeHolder) view.getTag();
        }
        // Status 1 shows layout_base with the order label and code. Any other status hides all
        // three with GONE, so they take no space. This is decided on every bind because a recycled
        // row may have come from a different status.
        if (list.get(position).getStatus() == 1) {
            showEditBar(holder);
        } else {
            hideEditBar(holder);
        }

        bindData(holder, position);

        return view;
    }

    class RechargeHolder {

        TextView text_order;
        TextView text_order_code;
        TextView text_money;
        TextView text_way;
        TextView text_type;
        TextView text_date;
        LinearLayout layout_base, layout_edit, layout_delete;

        private void bindView(View view) {

            text_order = (TextView) view.findViewById(R.id.text_order);
            text_order_code = (TextView) view.findViewById(R.id.text_order_code);
            text_money = (TextView) view.findViewById(R.id.text_money_count);
            text_way = (TextView) view.findViewById(R.id.text_top_up_way);
            text_type = (TextView) view.findViewById(R.id.text_top_up_type);
            text_date = (TextView) view.findViewById(R.id.text_date);

            layout_base = (LinearLayout) view.findViewById(R.id.linear_base);
            layout_edit = (LinearLayout) view.findViewById(R.id.linear_record_edit);
            layout_delete = (LinearLayout) view.findViewById(R.id.linear_record_delete);

        }
    }
    private void bindData(RechargeHolder holder, int position) {
        // The status chooses both the label and the date. Statuses 1, 2 and 4 show app_time, and 3
        // shows finish_time. A status outside 1 to 4 leaves text_type and text_date as the
        // recycled row had them.
        int index = list.get(position).getStatus();
        holder.text_order_code.setText(list.get(position).getOrder_sn());
        holder.text_money.setText(list.get(position).getMoney());
        holder.text_way.setText(list.get(position).getPayment_name());
        switch (index) {
            case 1:
                holder.text_type.setText("申请充值");
                holder.text_date.setText(list.get(position).getApp_time());
                break;
            case 2:
                holder.text_type.setText("申请提现");
                holder.text_date.setText(list.get(position).getApp_time());
                break;
            case 3:
                holder.text_type.setText("成功");
                holder.text_date.setText(list.get(position).getFinish_time());
                break;
            case 4:
                holder.text_type.setText("作废");
                holder.text_date.setText(list.get(position).getApp_time());
                break;
        }

        // The tags are set on every bind, so a recycled row reports its current position and not
        // the one it was first inflated for.
        holder.layout_edit.setTag(position);
        holder.layout_edit.setOnClickListener(listener);
        holder.layout_delete.setTag(position);
        holder.layout_delete.setOnClickListener(listener);

    }
    private void showEditBar(RechargeHolder holder){
        holder.layout_base.setVisibility(View.VISIBLE);
        holder.text_order.setVisibility(View.VISIBLE);
        holder.text_order_code.setVisibility(View.VISIBLE);
    }
    private void hideEditBar(RechargeHolder holder){
        holder.layout_base.setVisibility(View.GONE);
        holder.text_order.setVisibility(View.GONE);
        holder.text_order_code.setVisibility(View.GONE);
    }
    public void setTURListener(View.OnClickListener listener){

    }
}
