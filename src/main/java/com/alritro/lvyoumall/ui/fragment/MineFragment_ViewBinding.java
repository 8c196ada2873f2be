/*
 * Fills a MineFragment's view fields from an inflated layout and clears them again. The
 * constructor looks up each of the eleven views by id under the source root and casts it to the
 * field's type. Any missing id or wrong view type makes the constructor throw. unbind nulls the
 * same fields and drops the target, so each binding can be unbound only once.
 */
package com.alritro.lvyoumall.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alritro.lvyoumall.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is set to null by unbind, and that null is how a second unbind
   * call is detected.
   */
  private MineFragment target;

  @UiThread
  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    // Each lookup searches below source, so source must be the inflated root holding every one of
    // these ids. The quoted string names the field in the exception thrown when a lookup fails.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mine_srl, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mAvatarIv = Utils.findRequiredViewAsType(source, R.id.mine_avatar_iv, "field 'mAvatarIv'", SimpleDraweeView.class);
    target.mUserNameTv = Utils.findRequiredViewAsType(source, R.id.mine_user_name_tv, "field 'mUserNameTv'", TextView.class);
    target.mBalanceTv = Utils.findRequiredViewAsType(source, R.id.mine_user_balance_tv, "field 'mBalanceTv'", TextView.class);
    target.mPointTv = Utils.findRequiredViewAsType(source, R.id.mine_user_points_tv, "field 'mPointTv'", TextView.class);
    target.meinEstimate = Utils.findRequiredViewAsType(source, R.id.mine_coupon_groupbuy_em, "field 'meinEstimate'", RelativeLayout.class);
    target.mSignoutLo = Utils.findRequiredViewAsType(source, R.id.mine_more_signout_lo, "field 'mSignoutLo'", LinearLayout.class);
    target.mSigninTv = Utils.findRequiredViewAsType(source, R.id.mine_signin_tv, "field 'mSigninTv'", TextView.class);
    target.mUserLo = Utils.findRequiredViewAsType(source, R.id.mine_user_lo, "field 'mUserLo'", RelativeLayout.class);
    target.mEvaluateBtn = Utils.findRequiredViewAsType(source, R.id.mine_evaluate_btn, "field 'mEvaluateBtn'", Button.class);
    target.tvPhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_phone_num, "field 'tvPhoneNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // A repeated unbind finds target already null and throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the fragment drop its references to the views of a destroyed
    // layout.
    target.mSwipeRefreshLayout = null;
    target.mAvatarIv = null;
    target.mUserNameTv = null;
    target.mBalanceTv = null;
    target.mPointTv = null;
    target.meinEstimate = null;
    target.mSignoutLo = null;
    target.mSigninTv = null;
    target.mUserLo = null;
    target.mEvaluateBtn = null;
    target.tvPhoneNum = null;
  }
}
