/*
 * Shared list header that inflates layout_subtitle into itself and keeps its title and more text
 * views. Both constructors perform identical setup, so it works from XML or code; callers change
 * only the title text and the more-text visibility.
 */
package com.alritro.lvyoumall.ui.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritro.lvyoumall.R;

/**
 * 所有列表公用标题
 */
public class SubTitleView extends LinearLayout {

    private View mView;
    private TextView mTitleTv;
    private TextView mMoreTv;


    public SubTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Context ctx = context;
        if (mView == null) {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Attached to this as root, so mView is this view and both lookups search the inflated
            // children.
            mView = inflater.inflate(R.layout.layout_subtitle, this);
            mTitleTv = (TextView) mView.findViewById(R.id.layout_subtitle_title_tv);
            mMoreTv = (TextView) mView.findViewById(R.id.layout_subtitle_more_tv);
        }
    }

    public SubTitleView(Context context) {
        super(context);
        Context ctx = context;
        if (mView == null) {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = inflater.inflate(R.layout.layout_subtitle, this);
            mTitleTv = (TextView) mView.findViewById(R.id.layout_subtitle_title_tv);
            mMoreTv = (TextView) mView.findViewById(R.id.layout_subtitle_more_tv);
        }
    }


    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    /**
     * Takes a View visibility constant; GONE also removes the more text's space from the row.
     */
    public void setMoreViewVisibility(int visibility){
        mMoreTv.setVisibility(visibility);
    }
}
