/*
 * Fills a RecyclerView with TmhModel images, one row each, using the recycler_item_tmh layout. On
 * bind, each image_url is cut down to start just before "ecmme" and joined to MallApi's image
 * host. The result and the ImageView go to MallApi.getThumbUrl, and the returned address is shown
 * by the shared ImageLoader. Row taps report the bound position to OnTmhClickListener.
 */
package com.alritro.lvyoumall.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.GlobalData;
import com.alritro.lvyoumall.model.TmhModel;
import com.alritro.lvyoumall.vendor.MallApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TmhBannerAdapter extends RecyclerView.Adapter {

    private ArrayList<TmhModel> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    private OnTmhClickListener mOnTmhClickListener;

    public void setOnTmhClickListener(OnTmhClickListener mOnTmhClickListener) {
        this.mOnTmhClickListener = mOnTmhClickListener;
    }

    public TmhBannerAdapter(Context context, ArrayList<TmhModel> list) {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.recycler_item_tmh, viewGroup, false);
        return new TmhViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

        TmhViewHolder viewHolder = (TmhViewHolder) holder;
        // Saved for the click handler. Each bind overwrites it, because recycled holders move
        // between rows.
        viewHolder.position = i;
        TmhModel model = mList.get(i);
        String imgUrl = dealUrl(model.image_url);
        // dealUrl keeps the character in front of "ecmme", so no separator is inserted between the
        // host and the path.
        String url = MallApi.getThumbUrl(MallApi.getHostImage() +imgUrl, viewHolder.iv);
        ImageLoader.getInstance().displayImage(url,viewHolder.iv,GlobalData.sDisplayImageOptions);
    }

    /**
     * 处理图片url
     */
    private String dealUrl(String str){
        // Needs "ecmme" at index 1 or later in str; a missing match or a match at index 0 makes
        // substring start below zero and throw. Example: "xy/ecmme/b.png" gives index 3 and
        // returns "/ecmme/b.png".
        int index = str.indexOf("ecmme");
        return str.substring(index - 1,str.length());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    class TmhViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView iv;
        public int position;
        public View rootView;

        public TmhViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.recycler_item_tmh_iv);
            rootView = itemView.findViewById(R.id.recycler_item_tmh_ll);
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(mOnTmhClickListener != null){
                mOnTmhClickListener.onTmhItemClick(position);
            }
        }
    }

    /**
     * Called with the adapter position of the tapped image.
     */
    public interface OnTmhClickListener {
        public void onTmhItemClick(int position);
    }

}
