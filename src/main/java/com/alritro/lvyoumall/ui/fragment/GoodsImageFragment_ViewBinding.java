/*
 * Binds GoodsImageFragment's image view: the constructor looks up carousel_image_iv in the given
 * view and stores it in mImageTv, and unbind clears it.
 */
package com.alritro.lvyoumall.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;

public class GoodsImageFragment_ViewBinding implements Unbinder {
  private GoodsImageFragment target;

  @UiThread
  public GoodsImageFragment_ViewBinding(GoodsImageFragment target, View source) {
    this.target = target;

    target.mImageTv = Utils.findRequiredViewAsType(source, R.id.carousel_image_iv, "field 'mImageTv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsImageFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageTv = null;
  }
}
