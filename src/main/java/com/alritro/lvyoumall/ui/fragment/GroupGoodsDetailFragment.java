/*
 * Hosts two child fragments, a web description and a spec list, behind two tabs. It switches
 * between them by replacing what fl_content holds. A tab click commits a replace transaction,
 * stores the tab index in nowIndex and calls scrollCursor. scrollCursor slides the cursor view
 * from its last offset to the new tab and colors the active tab green. Both children are created
 * once per view from the goods model given to the constructor, so switching tabs reuses the same
 * instances.
 */
package com.alritro.lvyoumall.ui.fragment;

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

import java.util.ArrayList;

public class GroupGoodsDetailFragment extends Fragment implements View.OnClickListener{

    private GoodsModel goods;
    private ArrayList<TextView> tabTextList;

    private View rootView,v_tab_cursor;
    private LinearLayout ll_goods_detail,ll_goods_config;
    private TextView tv_goods_detail,tv_goods_config;
    private Fragment nowFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private GroupGoodsConfigFragment goodsConfigFragment;
    private GroupGoodsInfoWebFragment goodsDetailWebFragment;
    /**
     * 0 means the detail tab and 1 the config tab, matching each tab's position in tabTextList.
     */
    private int nowIndex;

    /**
     * The cursor's x offset after the last animation, used as the start of the next one.
     */
    private float fromX;

    private FrameLayout fl_content;

    public GroupGoodsDetailFragment(GoodsModel model) {
        goods = model;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_goods_detail, null);
        ll_goods_detail = (LinearLayout) rootView.findViewById(R.id.ll_goods_detail);
        ll_goods_config = (LinearLayout) rootView.findViewById(R.id.ll_goods_config);
        tv_goods_detail = (TextView) rootView.findViewById(R.id.tv_goods_detail);
        tv_goods_config = (TextView) rootView.findViewById(R.id.tv_goods_config);
        fl_content = (FrameLayout) rootView.findViewById(R.id.fl_content);
        v_tab_cursor = rootView.findViewById(R.id.v_tab_cursor);
        tabTextList = new ArrayList<>();
        tabTextList.add(tv_goods_detail);
        tabTextList.add(tv_goods_config);

        goodsConfigFragment = new GroupGoodsConfigFragment(goods.attrs);
        goodsDetailWebFragment = new GroupGoodsInfoWebFragment(goods);
        // The child fragment manager ties both tabs to this fragment's lifecycle.
        fragmentManager = getChildFragmentManager();
        // 默认先显示详情
        fragmentManager.beginTransaction()
                .replace(R.id.fl_content,goodsDetailWebFragment)
                .commitAllowingStateLoss();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fl_content,goodsDetailWebFragment);
        fragmentTransaction.add(R.id.fl_content,goodsConfigFragment);
        initListener();

        return rootView;
    }

    private void initListener() {
        ll_goods_detail.setOnClickListener(this);
        ll_goods_config.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_goods_detail:
                fragmentManager.beginTransaction()
                        .replace(R.id.fl_content,goodsDetailWebFragment)
                        .commitAllowingStateLoss();
                // The detail tab is index 0, so the cursor goes back to offset 0.
                nowIndex = 0;
                scrollCursor();
                break;
            case R.id.ll_goods_config:
                fragmentManager.beginTransaction()
                        .replace(R.id.fl_content,goodsConfigFragment)
                        .commitAllowingStateLoss();
                nowIndex = 1;
                scrollCursor();
                break;
        }
    }

    private void scrollCursor(){
        // The target offset is index times cursor width; with a 200 px cursor, moving to tab 1
        // animates from 0 to 200.
        TranslateAnimation anim = new TranslateAnimation(fromX, nowIndex*v_tab_cursor.getWidth(),0,0);
//        nowIndex应该从0开始
        anim.setFillAfter(true);//让动画有停留效果
        anim.setDuration(50); //动画时长
        // Saved before the animation starts, so the next tab change starts where this one ends.
        fromX = nowIndex*v_tab_cursor.getWidth();
        v_tab_cursor.startAnimation(anim);
        for (int i=0;i<tabTextList.size();i++){
            TextView tv = tabTextList.get(i);
            // Colors are chosen by list position, so tabTextList order must match the nowIndex
            // values set in onClick.
            tv.setTextColor(i == nowIndex ? getResources().getColor(R.color.GREEN) :getResources().getColor(R.color.black) );
        }
    }

}
