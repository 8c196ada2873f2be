/*
 * Connects ten fields of CartMallFragment to views in its inflated layout, and clears them again
 * on unbind. The constructor looks each id up under source with findRequiredViewAsType, which
 * throws if a view is missing or is not of the requested class. After that the fragment can use
 * the fields directly. unbind releases the target first, then sets every field to null, so the
 * fragment holds no view references once its layout is gone.
 */
package com.alritro.lvyoumall.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtalio.lib.widget.pageview.PageListView;
import com.alritro.lvyoumall.R;

public class CartMallFragment_ViewBinding implements Unbinder {
  private CartMallFragment target;

  @UiThread
  public CartMallFragment_ViewBinding(CartMallFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.cart_bundle_list_srl, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mPageListView = Utils.findRequiredViewAsType(source, R.id.cart_bundle_list_plv, "field 'mPageListView'", PageListView.class);
    // Three separate PageListView fields are filled from three different ids, so the layout must
    // contain all of them.
    target.mPageListViewTmh = Utils.findRequiredViewAsType(source, R.id.cart_bundle_tmh_plv, "field 'mPageListViewTmh'", PageListView.class);
    target.mPageListViewTuan = Utils.findRequiredViewAsType(source, R.id.cart_bundle_tuan_plv, "field 'mPageListViewTuan'", PageListView.class);
    target.mCartPriceTv = Utils.findRequiredViewAsType(source, R.id.cart_price_tv, "field 'mCartPriceTv'", TextView.class);
    target.mFooterSelectAllCb = Utils.findRequiredViewAsType(source, R.id.cart_quantity_footer_select_all_cb, "field 'mFooterSelectAllCb'", CheckBox.class);
    target.mCollectLl = Utils.findRequiredViewAsType(source, R.id.cart_collect_ll, "field 'mCollectLl'", LinearLayout.class);
    target.mDeleteLl = Utils.findRequiredViewAsType(source, R.id.cart_delete_ll, "field 'mDeleteLl'", LinearLayout.class);
    target.mContentLl = Utils.findRequiredViewAsType(source, R.id.cart_bundle_content_ll, "field 'mContentLl'", LinearLayout.class);
    // The content container is looked up as a ScrollView; a view of another class under this id
    // makes binding fail.
    target.mContentSv = Utils.findRequiredViewAsType(source, R.id.cart_bundle_content_sv, "field 'mContentSv'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CartMallFragment target = this.target;
    // Clearing twice is refused: the target is set to null on the first call, so a second call
    // throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the fragment's view fields are null and must not be touched until a new
    // binding fills them.
    target.mSwipeRefreshLayout = null;
    target.mPageListView = null;
    target.mPageListViewTmh = null;
    target.mPageListViewTuan = null;
    target.mCartPriceTv = null;
    target.mFooterSelectAllCb = null;
    target.mCollectLl = null;
    target.mDeleteLl = null;
    target.mContentLl = null;
    target.mContentSv = null;
  }
}
