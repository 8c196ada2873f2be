/*
 * Builds navigation entries from NavModel items, each with an icon, a name and an optional badge.
 * getView inflates a new row on every call instead of reusing convertView, then decides the badge:
 * only the entry named 优惠券 can show one. The icon URL is the image host plus nav_logo, passed
 * through MallApi.getThumbUrl with the target view, and ImageLoader loads it with the shared
 * GlobalData options.
 */
package com.alritro.lvyoumall.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.GlobalData;
import com.alritro.lvyoumall.model.NavModel;
import com.alritro.lvyoumall.vendor.MallApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NavAdapter extends BaseAdapter {
    private ArrayList<NavModel> mList;
    private LayoutInflater mInflater;

    public NavAdapter(Context context, ArrayList<NavModel> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.list_item_nav, null);
        ImageView image = (ImageView) view.findViewById(R.id.list_item_nav_iv);
        TextView naView = (TextView) view.findViewById(R.id.list_item_nav_tv);
        TextView tag = (TextView)view.findViewById(R.id.list_item_nav_tag);
        NavModel item = mList.get(position);
        // nav_name is read directly and equals is called on it, so every item needs a non-null
        // name.
        if(item.nav_name.equals("优惠券")){
            // A yhq_num from 1 to 9 is shown as is and 10 or more is capped at 9+; for example, 3
            // shows 3, 12 shows 9+, and 0 hides the tag.
            if(item.getYhq_num() > 0 && item.getYhq_num() < 10){
                tag.setVisibility(View.VISIBLE);
                tag.setText(item.yhq_num.toString());
            }else if(item.getYhq_num() >= 10){
                tag.setVisibility(View.VISIBLE);
                tag.setText("9+");
            }else{
                tag.setVisibility(View.GONE);
            }
        }else{
            tag.setVisibility(View.GONE);
        }


        String imageUrl = MallApi.getHostImage() + item.getNav_logo();
        imageUrl = MallApi.getThumbUrl(imageUrl, image);
        ImageLoader.getInstance().displayImage(imageUrl,image,GlobalData.sDisplayImageOptions);

        naView.setText(item.getNav_name());
        return view;
    }

}
