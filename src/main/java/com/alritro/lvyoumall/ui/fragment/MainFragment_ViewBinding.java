/*
 * Copies views out of a fragment's view hierarchy into the fields of a MainFragment, and clears
 * those fields again when unbinding. The constructor looks up every view by resource id and casts
 * it to the type the field expects, so the fragment can use its fields straight after
 * construction. unbind() must be called at most once per instance: it first drops the held
 * fragment reference and then nulls each field that the constructor set.
 */
package com.alritro.lvyoumall.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.ui.controller.MyGridView;
import com.alritro.lvyoumall.ui.controller.SubTitleView;
import com.alritro.lvyoumall.ui.view.MyFreshScrollview;
import com.alritro.lvyoumall.ui.view.RefreshScrollviewLayout;

public class MainFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live; unbind() sets it to null, which is how a second unbind
   * call is detected.
   */
  private MainFragment target;

  @UiThread
  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    // Each lookup is required: if the id is missing from source or the view has another type,
    // ButterKnife throws and names the field from the description string, so construction stops at
    // the first layout mismatch.
    target.rvRecommend = Utils.findRequiredViewAsType(source, R.id.rv_recommend, "field 'rvRecommend'", RecyclerView.class);
    target.llShow = Utils.findRequiredViewAsType(source, R.id.ll_show, "field 'llShow'", LinearLayout.class);
    target.llShowData = Utils.findRequiredViewAsType(source, R.id.ll_show_data, "field 'llShowData'", LinearLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.main_srl, "field 'mSwipeRefreshLayout'", RefreshScrollviewLayout.class);
    target.mVp = Utils.findRequiredViewAsType(source, R.id.main_vp, "field 'mVp'", ViewPager.class);
    target.mVpIndicatorLo = Utils.findRequiredViewAsType(source, R.id.main_vp_indicator_lo, "field 'mVpIndicatorLo'", LinearLayout.class);
    target.mFloorll = Utils.findRequiredViewAsType(source, R.id.main_floor_ll, "field 'mFloorll'", LinearLayout.class);
    target.mNavGv = Utils.findRequiredViewAsType(source, R.id.main_group_nav_gv, "field 'mNavGv'", MyGridView.class);
    target.mTuanView = Utils.findRequiredViewAsType(source, R.id.layout_tuan_rv, "field 'mTuanView'", RecyclerView.class);
    target.mTuanTitle = Utils.findRequiredViewAsType(source, R.id.layout_subtitle_tuan_stv, "field 'mTuanTitle'", SubTitleView.class);
    target.mRecommentTitle = Utils.findRequiredViewAsType(source, R.id.layout_subtitle_recomment, "field 'mRecommentTitle'", SubTitleView.class);
    target.mWeekBrandiv = Utils.findRequiredViewAsType(source, R.id.layout_brand_week_iv, "field 'mWeekBrandiv'", ImageView.class);
    target.mBrandItem1iv = Utils.findRequiredViewAsType(source, R.id.layout_brand_item_iv1, "field 'mBrandItem1iv'", ImageView.class);
    target.mBrandItem2iv = Utils.findRequiredViewAsType(source, R.id.layout_brand_item_iv2, "field 'mBrandItem2iv'", ImageView.class);
    target.mBrandView = Utils.findRequiredViewAsType(source, R.id.layout_brand_rv, "field 'mBrandView'", RecyclerView.class);
    target.mTmhView = Utils.findRequiredViewAsType(source, R.id.layout_tmh_rv, "field 'mTmhView'", RecyclerView.class);
    target.mBackTopBtn = Utils.findRequiredViewAsType(source, R.id.fragment_main_back_up_btn, "field 'mBackTopBtn'", Button.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.fragment_main_sv, "field 'mScrollView'", MyFreshScrollview.class);
    target.hScrollView = Utils.findRequiredViewAsType(source, R.id.hscollview, "field 'hScrollView'", HorizontalScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // A second unbind on the same instance fails here instead of silently nulling the fragment's
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the fragment is already released
    // even while its fields are still being nulled below.
    this.target = null;

    // Nulling the view fields stops the fragment from holding views of a destroyed layout, and
    // leaves every field null after unbinding.
    target.rvRecommend = null;
    target.llShow = null;
    target.llShowData = null;
    target.mSwipeRefreshLayout = null;
    target.mVp = null;
    target.mVpIndicatorLo = null;
    target.mFloorll = null;
    target.mNavGv = null;
    target.mTuanView = null;
    target.mTuanTitle = null;
    target.mRecommentTitle = null;
    target.mWeekBrandiv = null;
    target.mBrandItem1iv = null;
    target.mBrandItem2iv = null;
    target.mBrandView = null;
    target.mTmhView = null;
    target.mBackTopBtn = null;
    target.mScrollView = null;
    target.hScrollView = null;
  }
}
