package com.alritro.lvyoumall.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritro.lvyoumall.JavaBean.GoodSpecBean;

import java.util.ArrayList;

/**
 * Spec rows of a goods item: attr_name on the left, attr_value on the right.
 */
public class GoodsConfigAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<GoodSpecBean> mAttrs;

    public GoodsConfigAdapter(Context context, ArrayList<GoodSpecBean> attrs) {
        mContext = context;
        mAttrs = attrs;
    }

    @Override
    public int getCount() {
        return mAttrs.size();
    }

    @Override
    public GoodSpecBean getItem(int position) {
        return mAttrs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
            row = new LinearLayout(mContext);
            row.setPadding(pad, pad, pad, pad);
            TextView name = new TextView(mContext);
            name.setTextColor(Color.GRAY);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(new TextView(mContext), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        }
        GoodSpecBean attr = mAttrs.get(position);
        ((TextView) row.getChildAt(0)).setText(attr.attr_name);
        ((TextView) row.getChildAt(1)).setText(attr.attr_value);
        return row;
    }
}
