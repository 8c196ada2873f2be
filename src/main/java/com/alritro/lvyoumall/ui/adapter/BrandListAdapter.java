/*
 * Feeds a RecyclerView of brand logos and reports taps by position. onBindViewHolder stores the
 * bound position in the BrandViewHolder and loads the logo built from ext_logo through
 * ImageLoader. A click on the holder's inner layout then passes that stored position to the
 * listener registered with setOnBrandListItemClickListener. Clicks that arrive while no listener
 * is set are dropped.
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
import com.alritro.lvyoumall.model.BrandModel;
import com.alritro.lvyoumall.vendor.MallApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BrandListAdapter extends RecyclerView.Adapter{
    private Context mContext;

    private ArrayList<BrandModel> mList;

    private LayoutInflater mInflater;

    /**
     * May be null and may be replaced at any time, because it is read afresh on each click.
     */
    private OnBrandListItemClickListener mOnBrandListItemClickListener;

    public void setOnBrandListItemClickListener(
            OnBrandListItemClickListener listener) {
        this.mOnBrandListItemClickListener = listener;
    }

    public BrandListAdapter(Context context , ArrayList<BrandModel> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.recycler_item_brand_category, parent, false);
        return new BrandViewHolder(v);
    }

    /**
     * Not an override of RecyclerView.Adapter. It inflates a new row of the same layout on each
     * call without attaching it to parent.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return li.inflate(R.layout.recycler_item_brand_category, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BrandViewHolder bvh = (BrandViewHolder) holder;
        // The holder keeps the position because the click handler needs it, and binding a recycled
        // holder overwrites it.
        bvh.position = position;
        String url = mList.get(position).ext_logo;
        url = dealUrl(url);
        url = MallApi.getThumbUrl(MallApi.getHostImage() + url, bvh.iv);
        ImageLoader.getInstance().displayImage(url, bvh.iv, GlobalData.sDisplayImageOptions);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Unlike the category adapters' version, this returns an empty string when "ecmme" is absent
     * or at index 0, which leaves the logo URL as the image host alone. Otherwise it keeps the
     * text from one character before "ecmme", so "a/ecmme/b.jpg" gives "/ecmme/b.jpg".
     */
    private String dealUrl(String url) {
        String returnUrl = "";
        int index = url.indexOf("ecmme");
        if (index > 0) {
            int start = index - 1;
            returnUrl = url.substring(start, url.length());
        }
        return returnUrl;
    }

    class BrandViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{

        public ImageView iv;

        public View rootView;

        public int position;

        public BrandViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.recycler_item_brand_category_iv);
            // The click listener is set on the inner recycler_item_brand_category_ll view, not on
            // itemView itself.
            this.rootView = itemView.findViewById(R.id.recycler_item_brand_category_ll);
            rootView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (mOnBrandListItemClickListener != null) {
                mOnBrandListItemClickListener.onBrandListItemClick(position);
            }
        }
    }

    public interface OnBrandListItemClickListener {
        void onBrandListItemClick(int position);
    }
}
