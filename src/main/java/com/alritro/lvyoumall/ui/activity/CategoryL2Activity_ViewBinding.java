/*
 * ButterKnife binding for CategoryL2Activity: the constructor finds the two required views in the
 * decor view, or in a given root, and assigns them to the activity's fields. unbind nulls those
 * fields and may run only once.
 */
package com.alritro.lvyoumall.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;

public class CategoryL2Activity_ViewBinding implements Unbinder {
	private CategoryL2Activity target;

	@UiThread
	public CategoryL2Activity_ViewBinding( CategoryL2Activity target ) {
		// The one-argument form binds against the whole window, so both ids must exist in the
		// activity's content.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public CategoryL2Activity_ViewBinding( CategoryL2Activity target, View source ) {
		this.target = target;

		target.mCategoryll = Utils.findRequiredViewAsType(source, R.id.activity_category_l2_category_ll, "field 'mCategoryll'", LinearLayout.class);
		target.mBrandsView = Utils.findRequiredViewAsType(source, R.id.activity_category_l2_brand_rv, "field 'mBrandsView'", RecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		CategoryL2Activity target = this.target;
		// target is cleared on the first call, so a second unbind throws instead of silently doing
		// nothing.
		if( target == null )
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mCategoryll = null;
		target.mBrandsView = null;
	}
}
