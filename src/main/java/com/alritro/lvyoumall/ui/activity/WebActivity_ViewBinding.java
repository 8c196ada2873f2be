/*
 * ButterKnife.bind(mActivity) in WebActivity uses this class to fill its @BindView fields by
 * looking up each id in a source view and casting it to the field's type. The one-argument
 * constructor uses the window's decor view as that source. unbind clears the fields, and a second
 * call throws.
 */
package com.alritro.lvyoumall.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  @UiThread
  public WebActivity_ViewBinding(WebActivity target) {
    // Searches the whole window, so the views must exist once setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebActivity_ViewBinding(WebActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is missing or has the wrong
    // view type.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.activity_comment_content_wv, "field 'mWebView'", WebView.class);
    target.titleBarIconIv = Utils.findRequiredViewAsType(source, R.id.title_bar_icon_iv, "field 'titleBarIconIv'", ImageView.class);
    target.titleBarItemIv = Utils.findRequiredViewAsType(source, R.id.title_bar_item_iv, "field 'titleBarItemIv'", ImageView.class);
    target.titleBarItemTv = Utils.findRequiredViewAsType(source, R.id.title_bar_item_tv, "field 'titleBarItemTv'", TextView.class);
    target.titleBarItem1Tv = Utils.findRequiredViewAsType(source, R.id.title_bar_item_1_tv, "field 'titleBarItem1Tv'", TextView.class);
    target.titleTopUp = Utils.findRequiredViewAsType(source, R.id.title_top_up, "field 'titleTopUp'", TextView.class);
    target.titleBarTitleTv = Utils.findRequiredViewAsType(source, R.id.title_bar_title_tv, "field 'titleBarTitleTv'", TextView.class);
    target.llMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'llMain'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebActivity target = this.target;
    // Guards against a second unbind, because the target is dropped on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Drops the activity reference before nulling its view fields.
    this.target = null;

    target.mWebView = null;
    target.titleBarIconIv = null;
    target.titleBarItemIv = null;
    target.titleBarItemTv = null;
    target.titleBarItem1Tv = null;
    target.titleTopUp = null;
    target.titleBarTitleTv = null;
    target.llMain = null;
  }
}
