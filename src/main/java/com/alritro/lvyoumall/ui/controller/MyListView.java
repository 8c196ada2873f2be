package com.alritro.lvyoumall.ui.controller;

import android.content.Context;
import android.util.AttributeSet;

import com.alritro.lvyoumall.ui.view.NoScrollListView;

/**
 * A ListView that shows all of its rows inside a ScrollView.
 */
public class MyListView extends NoScrollListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
