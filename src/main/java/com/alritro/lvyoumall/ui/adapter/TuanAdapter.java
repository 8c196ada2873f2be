/*
 * Shows TuanModel items in a RecyclerView, each row with a formatted price, a group title, a
 * discount badge and an image. Binding shows the reduce value in the badge and uses its numeric
 * value to pick the badge background or hide the badge. Taps report the bound position through
 * OnRecyclerViewListener.
 */
package com.alritro.lvyoumall.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.GlobalData;
import com.alritro.lvyoumall.model.TuanModel;
import com.alritro.lvyoumall.util.StringTextUtils;
import com.alritro.lvyoumall.vendor.MallApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TuanAdapter extends RecyclerView.Adapter {

    private ArrayList<TuanModel> mList;
    private LayoutInflater mInflater;
    private OnRecyclerViewListener mOnRecyclerViewListener;

    public void setmOnRecyclerViewListener(OnRecyclerViewListener mOnRecyclerViewListener) {
        this.mOnRecyclerViewListener = mOnRecyclerViewListener;
    }

    public TuanAdapter(Context context, ArrayList<TuanModel> list) {
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.list_item_floor, viewGroup, false);
        return new TuanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TuanViewHolder viewHolder = (TuanViewHolder) holder;
        // Saved for the click handler and rewritten on each bind, since holders are recycled
        // between rows.
        viewHolder.position = position;

        TuanModel model = mList.get(position);
        String price = StringTextUtils.getPrice(model.getPrice());
        viewHolder.price.setText(price);
        viewHolder.tvTitle.setText(model.getGroup_title());

        //设置折扣部分
        String rb = model.getReduce();
        // One-character values get ".0" appended for display, so "7" shows as "7.0", while "7.5"
        // passes unchanged. reduce must be non-null and parse as a float in the next step, or the
        // bind throws.
        if(rb.length()==1) rb=rb+".0";
        viewHolder.rebate.setText(rb);
        viewHolder.rebate.setTextColor(Color.WHITE);
        //根据不同的折扣率来区分颜色
        float p=Float.parseFloat(model.getReduce());
        // Made visible before the checks so that a recycled row hidden for an earlier item shows
        // its badge again.
        viewHolder.rebateLl.setVisibility(View.VISIBLE);
        // Example: 3.5 gets the pink shape, 6.0 (any value from 4 up to below 8) gets orange, and
        // 8 or more hides the badge. INVISIBLE keeps the badge's space and leaves the background
        // it last had.
        if(p<4){
            //桃粉色
            viewHolder.rebateLl.setBackgroundResource(R.drawable.shape_pink);
        }else if(p>=8){
            //隐藏掉
            viewHolder.rebateLl.setVisibility(View.INVISIBLE);
        }else {
            //橘黄色
            viewHolder.rebateLl.setBackgroundResource(R.drawable.shape_orange);
        }


        String imagePath = model.getDefault_image();
        // The image path is appended to MallApi's image host and passed with the target view to
        // getThumbUrl. The returned address is loaded by the shared ImageLoader with the app-wide
        // options.
        String url = MallApi.getThumbUrl(MallApi.getHostImage() + imagePath, viewHolder.iv);
        ImageLoader.getInstance().displayImage(url, viewHolder.iv, GlobalData.sDisplayImageOptions);


    }


    @Override
    public int getItemCount() {
        return mList.size();
    }


    class TuanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView price;
        public TextView rebate;
        public TextView rebateTip;
        public ImageView iv;
        public TextView tvTitle;

        public int position;
        public View rootView;
        public LinearLayout rebateLl;

        public TuanViewHolder(View itemView) {
            super(itemView);
            price = (TextView) itemView.findViewById(R.id.list_item_floor_money_tv);
            rebate = (TextView) itemView.findViewById(R.id.list_item_floor_rebate_tv);
            rebateLl=(LinearLayout)itemView.findViewById(R.id.list_item_floor_rebate_ll);
            rebateTip = (TextView) itemView.findViewById(R.id.list_item_floor_rebate_tip_tv);
            iv = (ImageView) itemView.findViewById(R.id.list_item_floor_iv);
            rootView = itemView.findViewById(R.id.list_item_floor_rl);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);

            rootView.setOnClickListener(this);
            // The tip's colour is set once per holder because no bind changes it, while rebate is
            // set to white on every bind.
            rebateTip.setTextColor(Color.WHITE);
        }

        @Override
        public void onClick(View v) {
            if( mOnRecyclerViewListener!= null){
                mOnRecyclerViewListener.onItemClick(position);
            }
        }
    }

    public interface OnRecyclerViewListener {
        public void onItemClick(int position);
    }
}
