/*
 * Attaches the five views of a GoodsCommentViewHolder to its inflated row and releases them.
 * ButterKnife.bind creates this object. The constructor looks up the title, rating bar, content,
 * user name and time by id. unbind nulls the same five fields, once only.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;

public class GoodsCommentViewHolder_ViewBinding implements Unbinder {
  private GoodsCommentViewHolder target;

  @UiThread
  public GoodsCommentViewHolder_ViewBinding(GoodsCommentViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming its field if the id is absent or the view is not of
    // the stated class. The row layout must therefore contain all five ids.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.list_item_goods_comment_title_tv, "field 'mTitleTv'", TextView.class);
    target.mRb = Utils.findRequiredViewAsType(source, R.id.list_item_goods_comment_star_rb, "field 'mRb'", RatingBar.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.list_item_goods_comment_content_tv, "field 'mContentTv'", TextView.class);
    target.mUserNameTv = Utils.findRequiredViewAsType(source, R.id.list_item_goods_comment_user_name_tv, "field 'mUserNameTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.list_item_goods_comment_time_tv, "field 'mTimeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsCommentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is nulled before the fields, so a second unbind throws above.
    this.target = null;

    target.mTitleTv = null;
    target.mRb = null;
    target.mContentTv = null;
    target.mUserNameTv = null;
    target.mTimeTv = null;
  }
}
