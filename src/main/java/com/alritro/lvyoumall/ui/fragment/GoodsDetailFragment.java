/*
 * Hosts two tabs for a goods item, a detail web page and a specification list, inside a child
 * FrameLayout, and moves a cursor under the selected tab. setData runs from initView during
 * onCreateView; it builds both child fragments and puts the detail page in place. fromType decides
 * whether that page is a GoodsInfoWebFragment or a GroupGoodsInfoWebFragment. Tab clicks go
 * through onClick, which hides the current child and adds or shows the other, then updates
 * nowIndex, nowFragment and the cursor in that order. nowFragment and fromX carry the selection
 * between clicks.
 */
package com.alritro.lvyoumall.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.ui.activity.GoodsDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情的Fragment
 */

public class GoodsDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Pass one of these as fromType; setData compares them with equals.
     */
    public static final String FROM_GROUP = "FROM_GROUP"; 
    public static final String FROM_GOOD = "FROM_GOOD"; 
    private View rootView;
    private LinearLayout ll_goods_detail;
    private LinearLayout ll_goods_config;
    private TextView tv_goods_detail;
    private TextView tv_goods_config;

    private GoodsModel goods;
    private FrameLayout fl_content;
    private GoodsDetailActivity activity;
    private GoodsConfigFragment goodsConfigFragment;
    private Fragment goodsDetailWebFragment;
    private GroupGoodsInfoWebFragment groupGoodsDetailWebFragment;

    /**
     * 0 for the detail tab and 1 for the config tab; it indexes tabTextList and scales the cursor
     * offset.
     */
    private int nowIndex;
    private String fromeType;
    private Fragment nowFragment;
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    private List<TextView> tabTextList;
    private View v_tab_cursor;
    /**
     * The cursor's x offset at the end of the last animation, used as the start of the next one.
     */
    private float fromX;
    private String TAG = "GoodsDetailFragment";

    public GoodsDetailFragment(GoodsModel goods,String fromType) {
        this.goods = goods;
        this.fromeType = fromType;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_goods_detail, null);
        initView();
        initListener();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a GoodsDetailActivity; the cast throws otherwise.
        activity = (GoodsDetailActivity) context;
    }

    private void initListener() {
        ll_goods_detail.setOnClickListener(this);
        ll_goods_config.setOnClickListener(this);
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

    private void initView() {
        ll_goods_detail = (LinearLayout) rootView.findViewById(R.id.ll_goods_detail);
        ll_goods_config = (LinearLayout) rootView.findViewById(R.id.ll_goods_config);
        tv_goods_detail = (TextView) rootView.findViewById(R.id.tv_goods_detail);
        tv_goods_config = (TextView) rootView.findViewById(R.id.tv_goods_config);
        fl_content = (FrameLayout) rootView.findViewById(R.id.fl_content);
        v_tab_cursor = rootView.findViewById(R.id.v_tab_cursor);

        // Order matters: index 0 is detail and 1 is config, matching nowIndex, so scrollCursor
        // colours the right tab.
        tabTextList = new ArrayList<>();
        tabTextList.add(tv_goods_detail);
        tabTextList.add(tv_goods_config);

        setData();

    }

    public void setData() {
        goodsConfigFragment = new GoodsConfigFragment(goods.attrs);
        // FROM_GOOD shows the plain goods page and FROM_GROUP the group page; in the group case
        // both fields hold the same instance, so onClick's detail case needs no branch.
        if (fromeType.equals(FROM_GOOD)) {
            goodsDetailWebFragment = new GoodsInfoWebFragment(goods);
            nowFragment = goodsDetailWebFragment;
        } else if (fromeType.equals(FROM_GROUP)) {
            groupGoodsDetailWebFragment = new GroupGoodsInfoWebFragment(goods);
            // the detail tab shows the group page in this mode
            goodsDetailWebFragment = groupGoodsDetailWebFragment;
            nowFragment = groupGoodsDetailWebFragment;
        }
        
        fragmentManager = getChildFragmentManager();
        // The first page goes in with replace; later switches use hide, add and show, so children
        // already added are hidden rather than destroyed.
        fragmentManager.beginTransaction().replace(R.id.fl_content, nowFragment).commitAllowingStateLoss();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_goods_config:
                // switchFragment must run before nowFragment is reassigned, because it compares
                // nowFragment with the target to ignore a click on the tab already shown.
                switchFragment(nowFragment, goodsConfigFragment);
                nowIndex = 1;
                nowFragment = goodsConfigFragment;
                scrollCursor();
                break;
            case R.id.ll_goods_detail:
                switchFragment(nowFragment, goodsDetailWebFragment);
                nowIndex = 0;
                nowFragment = goodsDetailWebFragment;
                scrollCursor();
                break;
        }
    }

    private void scrollCursor() {
        // Moves the cursor one cursor width per tab index. With a width of 180 px, picking the
        // config tab animates from 0 to 180, and picking detail afterwards animates from 180 back
        // to 0. setFillAfter keeps the cursor at the end position.
        TranslateAnimation translateAnimation = new TranslateAnimation(fromX, v_tab_cursor.getWidth() * nowIndex, 0, 0);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(50);
        fromX = v_tab_cursor.getWidth() * nowIndex;
        v_tab_cursor.startAnimation(translateAnimation);

        for (int i = 0; i < tabTextList.size(); i++) {
            TextView textView = tabTextList.get(i);
            // The selected tab turns green and the others black.
            textView.setTextColor(i == nowIndex ? getResources().getColor(R.color.GREEN) : getResources().getColor(R.color.black));
        }
    }

    private void switchFragment(Fragment from, Fragment to) {
        // A click on the tab already shown changes nothing.
        if (nowFragment != to) {
            fragmentTransaction = fragmentManager.beginTransaction();
            // A target not yet added goes into fl_content; one added earlier is only shown again.
            if (!to.isAdded()) {
                //隐藏当前的fragment,添加next到activity
                fragmentTransaction.hide(from).add(R.id.fl_content, to).commitAllowingStateLoss();
            } else {
                //隐藏当前的fragment，显示next
                fragmentTransaction.hide(from).show(to).commitAllowingStateLoss();
            }

        }
    }
}
