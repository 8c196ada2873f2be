/*
 * Builds one floor section by inflating layout_floor into itself and holding its title text, more
 * text, title container, horizontal RecyclerView and banner. Either constructor does the same
 * setup, so the floor is ready whether declared in XML or created in code. Callers set the title
 * and the more-text visibility directly, and fill the list and banner through the getters with
 * their own adapters and pages.
 */
package com.alritro.lvyoumall.ui.controller;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.alritro.lvyoumall.R;

/**
 * 楼层共用的LinearLayout
 */
public class SubFloorView extends LinearLayout{

    /**
     * Refers to this view after inflation, because the layout is attached to this as root.
     */
    private View mView;

    private TextView mTitleTv;
    private TextView mMoreTv;
    private LinearLayout mTitleLl;
    private RecyclerView mRv;
    private ConvenientBanner convenientBanner;

    public SubFloorView(Context context, AttributeSet attrs){
        super(context, attrs);
        Context ctx = context;
        if(mView == null){
            LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = inflater.inflate(R.layout.layout_floor, this);
            mTitleTv = (TextView) mView.findViewById(R.id.layout_floor_title_tv);
            mMoreTv = (TextView) mView.findViewById(R.id.layout_floor_more_tv);
            mTitleLl = (LinearLayout) mView.findViewById(R.id.layout_floor_title_ll);
            mRv = (RecyclerView) mView.findViewById(R.id.layout_floor_rv);
            convenientBanner = (ConvenientBanner) mView.findViewById(R.id.convenientBanner);
            // Tells the RecyclerView that adapter content changes do not alter its own size, so it
            // can skip re-measuring itself on updates.
            mRv.setHasFixedSize(true);
            // Items run left to right in a single row; false keeps the normal, non-reversed order.
            LinearLayoutManager mLayoutManager =new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
            mLayoutManager.canScrollHorizontally();
            mRv.setLayoutManager(mLayoutManager);
        }
    }

    public SubFloorView(Context context){
        super(context);
        Context ctx = context;
        if(mView == null){
            LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = inflater.inflate(R.layout.layout_floor, this);
            mTitleTv = (TextView) mView.findViewById(R.id.layout_floor_title_tv);
            mMoreTv = (TextView) mView.findViewById(R.id.layout_floor_more_tv);
            mTitleLl = (LinearLayout) mView.findViewById(R.id.layout_floor_title_ll);
            mRv = (RecyclerView) mView.findViewById(R.id.layout_floor_rv);
            convenientBanner = (ConvenientBanner) mView.findViewById(R.id.convenientBanner);
            mRv.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager =new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
            mLayoutManager.canScrollHorizontally();
            mRv.setLayoutManager(mLayoutManager);
        }
    }
    public void setTitle(String title){
        mTitleTv.setText(title);
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE; only the more text changes, the title
     * stays as it is.
     */
    public void setMoreViewVisibility(int visibility){
        mMoreTv.setVisibility(visibility);
    }

    /**
     * The recycler comes with its layout manager set but no adapter here; the caller attaches one
     * before items appear.
     */
    public RecyclerView getRecyclerView(){
        return mRv;
    }

    public ConvenientBanner getConvenientBanner(){
        return convenientBanner;
    }

    /**
     * Exposes the whole title row, not just its text, so callers can act on the header as one
     * unit.
     */
    public LinearLayout getTitleView(){
        return mTitleLl;
    }

}
