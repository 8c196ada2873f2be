/*
 * Shows the coupons offered at cart confirmation, one row each with the name, the amount text and
 * a check mark. Binding also writes use_money on each model from is_check, and a tap reports the
 * row position to the OnQuanClickListener, which can read the model from the tapped view's tag.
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
import com.alritro.lvyoumall.model.CartConfirmQuanModel;
import com.alritro.machao.common.util.StringUtils;

import java.util.ArrayList;

public class QuanAdapter extends RecyclerView.Adapter {

    private ArrayList<CartConfirmQuanModel> mList;
    private LayoutInflater mInflater;
    private OnQuanClickListener mOnQuanListener;

    public QuanAdapter(Context context, ArrayList<CartConfirmQuanModel> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnQuanClickListener(OnQuanClickListener listener) {
        mOnQuanListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_quan_item, parent, false);
        return new QuanViewHolder(view);
    }

    class QuanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout rootView;
        public TextView nameTv;
        public TextView moneyTv;
        public ImageView checkIv;

        /**
         * Updated on every bind so onClick reports the position the holder currently shows, not
         * the one it was created for.
         */
        public int position;

        public QuanViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.layout_quan_item_name_tv);
            moneyTv = (TextView) itemView.findViewById(R.id.layout_quan_item_money_tv);
            rootView = (RelativeLayout) itemView.findViewById(R.id.layout_quan_item_ll);
            checkIv = (ImageView) itemView.findViewById(R.id.layout_quan_item_check_iv);

            // The listener receives rootView, whose tag holds the bound CartConfirmQuanModel.
            rootView.setOnClickListener(this);

            rootView.setBackgroundColor(Color.rgb(132, 209, 191));

        }

        @Override
        public void onClick(View v) {
            if (mOnQuanListener != null) {
                mOnQuanListener.onQuanClick(position, v);
            }
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QuanViewHolder viewHolder = (QuanViewHolder) holder;
        viewHolder.position = position;
        CartConfirmQuanModel model = mList.get(position);
        viewHolder.rootView.setTag(model);

        viewHolder.nameTv.setText(model.quan_name);

        // quan_min must parse as a float: "0" takes the first branch and shows only the value with
        // 元, a positive minimum shows 满 minimum 元减 value 元, and a negative one leaves the previous
        // text.
        float f = Float.parseFloat(model.quan_min);

        if (f == 0) {
            viewHolder.moneyTv.setText(String.format("%s元", StringUtils.subZeroAndDot(model.quan_val)));
        } else if (f > 0) {
            viewHolder.moneyTv.setText(String.format("满%s元减%s元", StringUtils.subZeroAndDot(model.quan_min), StringUtils.subZeroAndDot(model.quan_val)));
        }

        // A missing is_check is stored back on the model as "0", so the coupon counts as unchecked
        // from then on.
        if (model.is_check == null) {
            model.is_check = "0";
        }
        // use_money follows is_check only when the row is bound: "0" zeroes it and hides the mark,
        // "1" copies quan_val and shows the mark, and other values change neither.
        if (model.is_check.equals("0")) {
            model.use_money = "0";
            viewHolder.checkIv.setVisibility(View.INVISIBLE);
        } else if (model.is_check.equals("1")) {
            model.use_money = model.quan_val;
            viewHolder.checkIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface OnQuanClickListener {
        void onQuanClick(int position, View view);
    }
}
