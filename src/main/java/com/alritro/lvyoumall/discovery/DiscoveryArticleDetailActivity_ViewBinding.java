/*
 * Binds mWv to the R.id.wv view found under the activity's decor view, or under a given root view,
 * failing if the view is missing. unbind() clears the field and may be called only once per
 * binding.
 */
package com.alritro.lvyoumall.discovery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;

public class DiscoveryArticleDetailActivity_ViewBinding implements Unbinder {
  private DiscoveryArticleDetailActivity target;

  @UiThread
  public DiscoveryArticleDetailActivity_ViewBinding(DiscoveryArticleDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DiscoveryArticleDetailActivity_ViewBinding(DiscoveryArticleDetailActivity target,
      View source) {
    this.target = target;

    target.mWv = Utils.findRequiredViewAsType(source, R.id.wv, "field 'mWv'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoveryArticleDetailActivity target = this.target;
    // The target is cleared on the first unbind(), so a second call throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWv = null;
  }
}
