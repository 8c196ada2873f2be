/*
 * Adapts the keyword list passed in, holding it by reference so changes show after
 * notifyDataSetChanged. getCount and getItem read that list directly. getView reuses the recycled
 * view as a TextView, so convertView must be one this adapter built, or makes a new one.
 */
package com.alritro.lvyoumall.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One text row per search keyword; getItem is the keyword itself.
 */
public class SearchHotKeywordAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<String> mKeywords;

    public SearchHotKeywordAdapter(Context context, ArrayList<String> keywords) {
        mContext = context;
        mKeywords = keywords;
    }

    @Override
    public int getCount() {
        return mKeywords.size();
    }

    @Override
    public String getItem(int position) {
        return mKeywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = (TextView) convertView;
        if (text == null) {
            // 12dp converted to pixels, so at density 2.0 this is 24px. Padding is applied only to
            // new views, and recycled views keep theirs.
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            text = new TextView(mContext);
            text.setPadding(pad, pad, pad, pad);
        }
        text.setText(mKeywords.get(position));
        return text;
    }
}
