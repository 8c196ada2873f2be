/*
 * Connects SearchActivity's annotated view fields to the views in its layout and later releases
 * them. The constructor finds each field by id with a required-view check that names the field in
 * its error, and unbind nulls the same fields. mSearchEt has no annotation, so it is not set here.
 */
package com.alritro.lvyoumall.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // The one-argument form searches the window's decor view, so setContentView must already have
    // run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.mHistroySearchLv = Utils.findRequiredViewAsType(source, R.id.activity_search_new_histroy_search_lv, "field 'mHistroySearchLv'", ListView.class);
    target.mHistroySearchClearLl = Utils.findRequiredViewAsType(source, R.id.activity_search_new_histroy_search_clear_ll, "field 'mHistroySearchClearLl'", LinearLayout.class);
    target.mHotLl = Utils.findRequiredViewAsType(source, R.id.activity_search_new_hot_ll, "field 'mHotLl'", LinearLayout.class);
    target.mMoreTv = Utils.findRequiredViewAsType(source, R.id.activity_search_new_hot_more_tv, "field 'mMoreTv'", TextView.class);
    target.mHistroyScanLv = Utils.findRequiredViewAsType(source, R.id.activity_search_new_histroy_scan_lv, "field 'mHistroyScanLv'", ListView.class);
    target.mHistroyScanClearLl = Utils.findRequiredViewAsType(source, R.id.activity_search_new_histroy_scan_clear_ll, "field 'mHistroyScanClearLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // target doubles as the bound flag: it is nulled before the fields, so a second unbind fails
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHistroySearchLv = null;
    target.mHistroySearchClearLl = null;
    target.mHotLl = null;
    target.mMoreTv = null;
    target.mHistroyScanLv = null;
    target.mHistroyScanClearLl = null;
  }
}
