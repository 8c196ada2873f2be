/*
 * Lists cart vouchers in a RecyclerView. Each row shows a fixed name, the voucher value in yuan
 * and a check mark when selected. Binding writes back into each CartConfirmVoucherModel: a missing
 * is_check becomes "0", and use_money follows the selection. A tap passes the row position and the
 * row view, whose tag is that row's model, to OnVoucherClickListener.
 */
package com.alritro.lvyoumall.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.model.CartConfirmVoucherModel;

import java.util.ArrayList;

public class VoucherAdapter extends RecyclerView.Adapter {

    private LayoutInflater mInflater;
    private ArrayList<CartConfirmVoucherModel> mList;
    private OnVoucherClickListener mOnVoucherListener;

    public void setOnVoucherClickListener(OnVoucherClickListener mOnVoucherListener) {
        this.mOnVoucherListener = mOnVoucherListener;
    }

    public VoucherAdapter(Context context, ArrayList<CartConfirmVoucherModel> list) {
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.layout_quan_item, viewGroup, false);
        return new VoucherViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        VoucherViewHolder viewHolder = (VoucherViewHolder) holder;
        viewHolder.position = position;

        CartConfirmVoucherModel model = mList.get(position);
        // Lets a click handler reach the bound model from the clicked view alone.
        viewHolder.rootView.setTag(model);
        viewHolder.nameTv.setText("代金券");
        // Example: voucher_val "20" is shown as "20元".
        viewHolder.moneyTv.setText(String.format("%s元", model.voucher_val));

        if(model.is_check == null){//默认无选择
            model.is_check = "0";
        }
        //0未选择，1已选择
        if (model.is_check.equals("0")) {
            // use_money is "0" when unselected and the full voucher_val when selected, and it is
            // only updated for rows that have been bound. A value other than "0" or "1" leaves
            // use_money and the check mark unchanged.
            model.use_money = "0";
            viewHolder.checkIv.setVisibility(View.INVISIBLE);
        } else if(model.is_check.equals("1")) {
            model.use_money = model.voucher_val;
            viewHolder.checkIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    class VoucherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameTv;
        public TextView moneyTv;
        public RelativeLayout rootView;
        public ImageView checkIv;
        public int position;

        public VoucherViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.layout_quan_item_name_tv);
            moneyTv = (TextView) itemView.findViewById(R.id.layout_quan_item_money_tv);
            rootView = (RelativeLayout) itemView.findViewById(R.id.layout_quan_item_ll);
            checkIv = (ImageView) itemView.findViewById(R.id.layout_quan_item_check_iv);
            rootView.setOnClickListener(this);
            // Set once per holder because every row uses the same background colour.
            rootView.setBackgroundColor(Color.rgb(132,209,191));
        }

        @Override
        public void onClick(View v) {
            if(mOnVoucherListener != null){
                // v is the root layout, whose tag is the model set in the last bind.
                mOnVoucherListener.onVoucherClick(position,v);
            }
        }
    }

    public interface OnVoucherClickListener {
        public void onVoucherClick(int position, View view);
    }
}
