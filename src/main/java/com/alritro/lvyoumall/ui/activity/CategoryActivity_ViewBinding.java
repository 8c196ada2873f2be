/*
 * Connects CategoryActivity's four annotated view fields to their views and clears them again. The
 * one-argument constructor searches the window's decor view. The two-argument form looks up the
 * hot and all SubTitleViews and the hot and all GridViews by id, and fails if any is missing or of
 * the wrong type. unbind nulls all four fields and the stored target. The null check on the target
 * makes a second unbind throw IllegalStateException instead of running again.
 */
package com.alritro.lvyoumall.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.ui.controller.SubTitleView;

public class CategoryActivity_ViewBinding implements Unbinder {
    private CategoryActivity target;

    @UiThread
    public CategoryActivity_ViewBinding(CategoryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CategoryActivity_ViewBinding(CategoryActivity target, View source) {
        this.target = target;

        target.mHotTitle = Utils.findRequiredViewAsType(source, R.id.layout_category_hot_stv, "field 'mHotTitle'", SubTitleView.class);
        target.mHotView = Utils.findRequiredViewAsType(source, R.id.layout_hot_mgv, "field 'mHotView'", GridView.class);
        target.mAllTitle = Utils.findRequiredViewAsType(source, R.id.layout_category_all_stv, "field 'mAllTitle'", SubTitleView.class);
        target.mAllView = Utils.findRequiredViewAsType(source, R.id.layout_all_mgv, "field 'mAllView'", GridView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CategoryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHotTitle = null;
        target.mHotView = null;
        target.mAllTitle = null;
        target.mAllView = null;
    }
}
