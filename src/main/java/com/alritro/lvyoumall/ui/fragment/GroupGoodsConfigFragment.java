/*
 * Lists the spec attributes of a group-buy goods item in a ListView, or shows an empty placeholder
 * when there are none. The list given to the constructor is passed straight to GoodsConfigAdapter.
 * initdata chooses which of the two views is visible from that list's size when the view is
 * created.
 */
package com.alritro.lvyoumall.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alritro.lvyoumall.JavaBean.GoodSpecBean;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.ui.activity.GroupbuyGoodsDetailActivity;
import com.alritro.lvyoumall.ui.adapter.GoodsConfigAdapter;

import java.util.ArrayList;

public class GroupGoodsConfigFragment extends BaseFragment {
    public ListView lv_config;
    private RelativeLayout rl_empty;
    private String TAG = "GroupGoodsConfigFragment";

    public ArrayList<GoodSpecBean> attrs;
    public GroupbuyGoodsDetailActivity activity;

    public GroupGoodsConfigFragment(ArrayList<GoodSpecBean> specBeans) {
        this.attrs = specBeans;
    }

    public GroupGoodsConfigFragment() {
        // The no-argument form starts with an empty list, so the placeholder shows instead of a
        // null list reaching the adapter.
        this.attrs = new ArrayList<GoodSpecBean>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_config, null);

        lv_config = (ListView) view.findViewById(R.id.lv_config);

        rl_empty = (RelativeLayout) view.findViewById(R.id.rl_empty);
        // Keeps the list from taking focus.
        lv_config.setFocusable(false);

        lv_config.setAdapter(new GoodsConfigAdapter(getActivity(), attrs));
        initdata();
        return view;
    }

    private void initdata() {
        // The size is read only here, so later changes to attrs do not switch between list and
        // placeholder.
        if (attrs.size() == 0) {
            showEmpty(true);
        } else {
            showEmpty(false);
        }
    }

    private void showEmpty(boolean empty) {
        if (empty) {
            lv_config.setVisibility(View.GONE);
            rl_empty.setVisibility(View.VISIBLE);
        } else {
            rl_empty.setVisibility(View.GONE);
            lv_config.setVisibility(View.VISIBLE);
        }
    }
}
