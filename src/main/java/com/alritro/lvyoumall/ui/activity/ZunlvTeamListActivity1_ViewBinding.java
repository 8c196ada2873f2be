/*
 * Binds ZunlvTeamListActivity1's swipe layout, paged list and three tab text views by id, looking
 * them up under the activity's decor view or a given root, and clears them again on unbind. Each
 * lookup requires a view with that id and type to exist.
 */
package com.alritro.lvyoumall.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obtalio.lib.widget.pageview.PageListView;
import com.alritro.lvyoumall.R;

public class ZunlvTeamListActivity1_ViewBinding implements Unbinder {
  private ZunlvTeamListActivity1 target;

  @UiThread
  public ZunlvTeamListActivity1_ViewBinding(ZunlvTeamListActivity1 target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZunlvTeamListActivity1_ViewBinding(ZunlvTeamListActivity1 target, View source) {
    this.target = target;

    target.mSrl = Utils.findRequiredViewAsType(source, R.id.list_srl, "field 'mSrl'", SwipeRefreshLayout.class);
    target.mPlv = Utils.findRequiredViewAsType(source, R.id.list_plv, "field 'mPlv'", PageListView.class);
    target.bt_0 = Utils.findRequiredViewAsType(source, R.id.tv_bt_0, "field 'bt_0'", TextView.class);
    target.bt_1 = Utils.findRequiredViewAsType(source, R.id.tv_bt_1, "field 'bt_1'", TextView.class);
    target.bt_2 = Utils.findRequiredViewAsType(source, R.id.tv_bt_2, "field 'bt_2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZunlvTeamListActivity1 target = this.target;
    // unbind works only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSrl = null;
    target.mPlv = null;
    target.bt_0 = null;
    target.bt_1 = null;
    target.bt_2 = null;
  }
}
