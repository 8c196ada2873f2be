/*
 * Compound title bar that inflates layout_category_title into itself and keeps the one TextView it
 * holds, so callers change only its text through setTitle. Both constructors run the same setup,
 * so the view is ready whether it is declared in XML or created in code.
 */
package com.alritro.lvyoumall.ui.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritro.lvyoumall.R;

public class CategoryTitleView extends LinearLayout{

    private View mView;
    private TextView mTitleTv;


    public CategoryTitleView(Context context, AttributeSet attrs){
        super(context, attrs);
        Context ctx = context;
        if(mView == null){
            LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with this as root attaches the layout's children here and returns this
            // view, so findViewById below searches the new children.
            mView = inflater.inflate(R.layout.layout_category_title, this);
            mTitleTv = (TextView) mView.findViewById(R.id.layout_category_title_tv);
        }
    }

    public CategoryTitleView(Context context){
        super(context);
        Context ctx = context;
        if(mView == null){
            LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = inflater.inflate(R.layout.layout_category_title, this);
            mTitleTv = (TextView) mView.findViewById(R.id.layout_category_title_tv);
        }
    }


    public void setTitle(String title){
        mTitleTv.setText(title);
    }
}
