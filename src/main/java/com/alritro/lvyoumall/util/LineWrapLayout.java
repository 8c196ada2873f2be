package com.alritro.lvyoumall.util;

import android.content.Context;
import android.util.AttributeSet;

import com.alritro.lvyoumall.ui.view.FlowLayout;

/**
 * Flow layout: children are placed left to right and wrap onto a new line when the next one
 * does not fit the width. Each line is as tall as its tallest child.
 */
public class LineWrapLayout extends FlowLayout {

    public LineWrapLayout(Context context) {
        super(context);
    }

    public LineWrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
