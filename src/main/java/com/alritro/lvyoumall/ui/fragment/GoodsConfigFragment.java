/*
 * Shows a goods item's specification list in a ListView, or an empty-state layout when the list
 * has no entries. The list comes from the constructor and is handed to GoodsConfigAdapter when the
 * view is inflated. initdata then picks which of the two views is visible, and showEmpty keeps
 * exactly one of them shown. The host must be a GoodsDetailActivity, because onAttach casts its
 * context to that type.
 */
package com.alritro.lvyoumall.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alritro.lvyoumall.JavaBean.GoodSpecBean;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.ui.activity.GoodsDetailActivity;
import com.alritro.lvyoumall.ui.adapter.GoodsConfigAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GoodsConfigFragment extends Fragment {

    public GoodsDetailActivity activity;
    private String TAG = "GoodsConfigFragment";

    public ArrayList<GoodSpecBean> attrs;
    public ListView lv_config;
    private RelativeLayout rl_empty;

    /**
     * With no list given, an empty one is used, so attrs is never null and the fragment opens on
     * its empty state.
     */
    public GoodsConfigFragment() {
        this.attrs = new ArrayList<GoodSpecBean>();
    }

    /**
     * The caller's list is kept as given and is read by size when the view is created.
     */
    public GoodsConfigFragment(ArrayList<GoodSpecBean> attrs) {
        this.attrs = attrs;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the fragment is attached to any other activity.
        activity = (GoodsDetailActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_item_config, null);
        lv_config = (ListView) inflate.findViewById(R.id.lv_config);
        rl_empty = (RelativeLayout) inflate.findViewById(R.id.rl_empty);
        lv_config.setFocusable(false);
        lv_config.setAdapter(new GoodsConfigAdapter(getActivity(),attrs));
        initdata();
        return inflate;
    }

    private void initdata() {
        // This is checked only when the view is created, so entries added to attrs afterwards do
        // not hide the empty state.
        if(attrs.size()==0){
            showEmpty(true);
        }else{
            showEmpty(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * 空白页状态控制
     */
    private void showEmpty(boolean flag) {
        if (flag) {
            lv_config.setVisibility(View.GONE);
            rl_empty.setVisibility(View.VISIBLE);

        } else {
            rl_empty.setVisibility(View.GONE);
            lv_config.setVisibility(View.VISIBLE);
        }
    }
}
