/*
 * Finds the article row's cover, avatar, title, author name and count views in the inflated item
 * view and assigns them to the holder's fields. unbind clears them. Each lookup requires the id to
 * exist with the stated view type, or construction throws.
 */
package com.alritro.lvyoumall.discovery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.alritro.lvyoumall.R;

public class DiscoveryRvAdapter$ArticleViewHolder_ViewBinding implements Unbinder {
  private DiscoveryRvAdapter.ArticleViewHolder target;

  @UiThread
  public DiscoveryRvAdapter$ArticleViewHolder_ViewBinding(DiscoveryRvAdapter.ArticleViewHolder target,
      View source) {
    this.target = target;

    // ivCover and ivAvatar must be ImageViews and the three text ids TextViews, matching the casts
    // in ArticleViewHolder.bindData.
    target.ivCover = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ivCover, "field 'ivCover'", ImageView.class);
    target.ivAvatar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvUserName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.tvCount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoveryRvAdapter.ArticleViewHolder target = this.target;
    // The null check guards against double unbinding, because this.target is set to null right
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.ivAvatar = null;
    target.tvTitle = null;
    target.tvUserName = null;
    target.tvCount = null;
  }
}
