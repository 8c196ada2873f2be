/*
 * GridView measured with no practical height limit, so it lays out every row and takes its full
 * content height instead of scrolling inside itself.
 */
package com.alritro.lvyoumall.ui.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 独要在ScrollView中显示完全GridView，必须自定义GridView
 */

public class MyGridView extends GridView{

    public MyGridView(Context context){
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);

    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by two keeps the size within the 30 bits a MeasureSpec leaves for size,
        // since its top two bits hold the mode.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec,heightSpec);
    }
}
