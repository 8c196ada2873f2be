package com.alritro.lvyoumall.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts a gap of the given size in dp around every item of a RecyclerView grid.
 */
public class GridSpacing extends RecyclerView.ItemDecoration {

    private final int mSpacingDp;

    public GridSpacing(int spacingDp) {
        mSpacingDp = spacingDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = (int) (mSpacingDp * view.getResources().getDisplayMetrics().density);
        outRect.set(space, space, space, space);
    }
}
