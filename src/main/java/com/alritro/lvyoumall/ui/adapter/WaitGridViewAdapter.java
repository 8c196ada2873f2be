package com.alritro.lvyoumall.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The review tag chips: one outlined text cell per tag. Taps are handled by the grid's owner.
 */
public class WaitGridViewAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<String> mTags;

    public WaitGridViewAdapter(Context context, ArrayList<String> tags) {
        mContext = context;
        mTags = tags;
    }

    @Override
    public int getCount() {
        return mTags.size();
    }

    @Override
    public String getItem(int position) {
        return mTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = (TextView) convertView;
        if (text == null) {
            float density = mContext.getResources().getDisplayMetrics().density;
            GradientDrawable border = new GradientDrawable();
            border.setStroke((int) density, Color.LTGRAY);
            border.setCornerRadius(4 * density);
            text = new TextView(mContext);
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, (int) (6 * density), 0, (int) (6 * density));
            text.setBackgroundDrawable(border);
        }
        text.setText(mTags.get(position));
        return text;
    }
}
