/*
 * Shows floor products in a RecyclerView followed by one trailing "more" row. getItemCount adds
 * one to the list size, and getItemViewType marks the index equal to the size as type 1, so
 * onCreateViewHolder inflates the footer layout for that index and the product layout for the
 * others. onBindViewHolder wires the footer to OnMoreListener and fills product rows with price,
 * title, coupon badge, rebate and thumbnail. Product taps reach OnRecyclerViewListener through the
 * position each holder stores at bind time, and both listeners are checked for null before use.
 */
package com.alritro.lvyoumall.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.GlobalData;
import com.alritro.lvyoumall.model.FloorListModel;
import com.alritro.lvyoumall.util.StringTextUtils;
import com.alritro.lvyoumall.vendor.MallApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FloorListAdapter extends RecyclerView.Adapter {

    private ArrayList<FloorListModel> mList;
    private LayoutInflater mInflater;
    private OnMoreListener moreListener;
    private OnRecyclerViewListener mOnRecyclerViewListener;

    public FloorListAdapter(Context context, ArrayList<FloorListModel> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    public void setMoreListener(OnMoreListener moreListener) {
        this.moreListener = moreListener;
    }

    public void setmOnRecyclerViewListener(OnRecyclerViewListener listener) {
        mOnRecyclerViewListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // With three products, indexes 0 to 2 return 0 and index 3, one past the end, returns 1
        // for the footer.
        if (position == mList.size()) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        //0普通条目，1最后一个更多
        if (type == 1) {
            View footerView = mInflater.inflate(R.layout.more_layout, parent, false);
            return new FooterViewHolder(footerView);
        }
        View view = mInflater.inflate(R.layout.list_item_floor, parent, false);
        return new FloorListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreListener != null) {
                        moreListener.onLoadMore();
                    }
                }
            });
        } else {
            FloorListViewHolder viewHolder = (FloorListViewHolder) holder;
            // The position is stored so the holder's click handler reports the row index it was
            // last bound to.
            viewHolder.position = position;
            FloorListModel model = mList.get(position);
            String money = StringTextUtils.getPrice(model.price);
            viewHolder.price.setText(money);
            viewHolder.tvTitle.setText(model.img_title);
            // Only "0" and "1" change the badge; a null or any other flag keeps the visibility the
            // recycled holder already had.
            if (model.flag_quan != null) {
                if (model.flag_quan.equals("0")) {
                    viewHolder.quanIv.setVisibility(View.INVISIBLE);
                } else if (model.flag_quan.equals("1")) {
                    viewHolder.quanIv.setVisibility(View.VISIBLE);
                }
            }
            String rebate = model.reduce;
            // A one-character value gets ".0" appended, so "7" is shown as "7.0" while "7.5" stays
            // as it is. reduce must not be null.
            if (rebate.length() == 1) {
                rebate = rebate + ".0";
            }

            viewHolder.rebate.setText(rebate);
            // reduce must parse as a float, or parseFloat throws NumberFormatException. Values of
            // 8 or more, and exactly 0, hide both the rebate and its tip, so "7.5" is shown while
            // "8.5" and "0" are hidden.
            float percent = Float.parseFloat(model.reduce);
            if (percent>= 8) {
                viewHolder.rebate.setVisibility(View.INVISIBLE);
                viewHolder.rebateTip.setVisibility(View.INVISIBLE);
            } else if (percent == 0) {
                viewHolder.rebate.setVisibility(View.INVISIBLE);
                viewHolder.rebateTip.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.rebate.setVisibility(View.VISIBLE);
                viewHolder.rebateTip.setVisibility(View.VISIBLE);
            }

            // The thumbnail URL is built from the model's image URL together with the target
            // ImageView, then loaded with the shared display options.
            String url = MallApi.getThumbUrl(model.img_image_url, viewHolder.iv);
            ImageLoader.getInstance().displayImage(url, viewHolder.iv, GlobalData.sDisplayImageOptions);
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the footer, so an empty list still shows the more row.
        return mList.size() + 1;
    }

    class FloorListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView price;
        public TextView rebate;
        public ImageView iv;

        public ImageView quanIv;
        public TextView rebateTip;
        public TextView tvTitle;
        public View rootView;
        public int position;

        public FloorListViewHolder(View view) {
            super(view);
            price = (TextView) view.findViewById(R.id.list_item_floor_money_tv);
            rebate = (TextView) view.findViewById(R.id.list_item_floor_rebate_tv);
            iv = (ImageView) view.findViewById(R.id.list_item_floor_iv);
            quanIv = (ImageView) view.findViewById(R.id.list_item_floor_quan_iv);
            rebateTip = (TextView) view.findViewById(R.id.list_item_floor_rebate_tip_tv);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            rootView = view.findViewById(R.id.list_item_floor_rl);
            // The whole product row is the click target, and onClick reports the stored position
            // field.
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnRecyclerViewListener != null) {
                mOnRecyclerViewListener.onItemClick(position);
            }
        }
    }

    public interface OnMoreListener {
        void onLoadMore();
    }

    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl;

        public FooterViewHolder(View itemView) {
            super(itemView);
            rl = (RelativeLayout) itemView.findViewById(R.id.more_rl);
        }
    }
}
