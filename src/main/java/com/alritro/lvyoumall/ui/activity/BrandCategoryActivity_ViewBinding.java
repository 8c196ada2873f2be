/*
 * Connects BrandCategoryActivity's two annotated view fields to their views and clears them again.
 * The one-argument constructor searches the window's decor view. The two-argument form looks up
 * the tag ListView and the brand RecyclerView by id and fails if either is missing or of the wrong
 * type. unbind nulls both fields and the stored target, so a second call throws
 * IllegalStateException.
 */
package com.alritro.lvyoumall.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;

public class BrandCategoryActivity_ViewBinding implements Unbinder {
    private BrandCategoryActivity target;

    @UiThread
    public BrandCategoryActivity_ViewBinding(BrandCategoryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BrandCategoryActivity_ViewBinding(BrandCategoryActivity target, View source) {
        this.target = target;

        target.mBrandTagLv = Utils.findRequiredViewAsType(source, R.id.layout_brand_category_all_lv, "field 'mBrandTagLv'", ListView.class);
        target.mAllBrandRv = Utils.findRequiredViewAsType(source, R.id.layout_brand_category_all_rv, "field 'mAllBrandRv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BrandCategoryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBrandTagLv = null;
        target.mAllBrandRv = null;
    }
}
