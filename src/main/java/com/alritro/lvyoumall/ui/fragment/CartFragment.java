/*
 * Shows a cart screen with a title bar, two tab labels and a ViewPager holding two child cart
 * fragments, one per tab. newInstance stores the starting page in the arguments, and onCreate
 * reads it into mPos. onCreateView inflates the layout once, binds the views, then sets up the
 * title bar, tabs and pager in that order. Tab taps and page swipes keep the pager and the
 * selected tab in step. The edit mode lives only in the text of the title bar's item label, and
 * toggling it switches the group fragment on page 1 in or out of edit mode.
 */
package com.alritro.lvyoumall.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.ui.adapter.FragStatePagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CartFragment extends BaseFragment implements View.OnClickListener {
    private String TAG = "CartFragment";

    private static final String ARG_POS = "pos";
    private int mPos = 0;

    private FragStatePagerAdapter mCartPagerAdapter;

    /**
     * Passes the starting page through the arguments; 0 and 1 match the two pages.
     */
    public static CartFragment newInstance(int pos) {
        CartFragment instance = new CartFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POS, pos);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mPos keeps its default of 0, the first page.
        if (getArguments() != null) {
            mPos = getArguments().getInt(ARG_POS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Once inflated, the view is reused, so binding and setup run only for the first call and
        // the adapter and listeners are not added twice.
        if (mView != null) {
            return mView;
        }
        mView = inflater.inflate(R.layout.fragment_cart, container, false);
        // Must run before the init calls, because initTab and initViewPager use the @BindView
        // fields.
        ButterKnife.bind(mFragment, mView);
        initTitleBar();
        initTab();
        initViewPager();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so analytics records the span this screen is visible
        // under TAG.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    private void initTitleBar() {
        View titleBar = mView.findViewById(R.id.title_bar);

        TextView titleTv = (TextView) titleBar.findViewById(R.id.title_bar_title_tv);
        titleTv.setText("购物车");

        ImageView backIv = (ImageView) titleBar.findViewById(R.id.title_bar_icon_iv);
        // The back and home icons are hidden on this screen, so only the text item is shown.
        backIv.setVisibility(View.GONE);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        ImageView homeIv = (ImageView) titleBar.findViewById(R.id.title_bar_item_iv);
        homeIv.setVisibility(View.GONE);
        homeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        titleBarItemTv = (TextView) titleBar.findViewById(R.id.title_bar_item_tv);
        // The label starts as 编辑, which getMode reads as view mode; each tap flips the mode.
        titleBarItemTv.setText("编辑");
        titleBarItemTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editModeToggle();
            }
        });
    }

    /**
     * Set in initTitleBar rather than by binding; its text is the only record of the edit mode.
     */
    TextView titleBarItemTv;

    @BindView(R.id.cart_tab_0) TextView mTab0Tv;
    @BindView(R.id.cart_tab_1) TextView mTab1Tv;

    @BindView(R.id.cart_vp) ViewPager mVp;
    private void initTab() {
        // Tab 0 is marked selected up front; initViewPager then sets both tabs to match mPos.
        mTab0Tv.setSelected(true);
        mTab0Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVp.setCurrentItem(0);
            }
        });
        mTab1Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVp.setCurrentItem(1);
            }
        });
    }

    private void initViewPager() {
        ArrayList<Fragment> fragments = newFragmentList();
        // The list order makes page 0 the mall cart and page 1 the group cart, which the casts in
        // editModeOn and editModeOff rely on.
        mCartPagerAdapter = new FragStatePagerAdapter(getFragmentManager(), fragments);
        mVp.setAdapter(mCartPagerAdapter);
        mVp.setCurrentItem(mPos);
        Log.e("MARR", "购物车index:" + mPos);
        // The page listener is registered only afterwards, so setCurrentItem above does not reach
        // it and the tabs are set here by hand. An mPos other than 0 or 1 leaves tab 0 selected
        // from initTab.
        switch (mPos) {
            case 0:
                mTab0Tv.setSelected(true);
                mTab1Tv.setSelected(false);
                break;
            case 1:
                mTab0Tv.setSelected(false);
                mTab1Tv.setSelected(true);
                break;
        }
        mVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps exactly one tab label selected whenever a swipe or a tab tap changes the
                // page.
                switch (position) {
                    case 0:
                        mTab0Tv.setSelected(true);
                        mTab1Tv.setSelected(false);
                        break;
                    case 1:
                        mTab0Tv.setSelected(false);
                        mTab1Tv.setSelected(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Both children get null arguments; new instances are made each time this runs, once per
     * inflated view.
     */
    private ArrayList<Fragment> newFragmentList() {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        CartMallFragment cartMallFrag = CartMallFragment.newInstance(null);
        fragmentList.add(cartMallFrag);
        CartGroupFragment cartGroupFragment = CartGroupFragment.newInstance(null);
        fragmentList.add(cartGroupFragment);
        return fragmentList;
    }

    protected static final int MOD_VIEW = 0;

    protected static final int MOD_EDIT = 1;

    /**
     * Equal to 编辑 means MOD_VIEW; any other text, such as 完成 after setMode(MOD_EDIT), means
     * MOD_EDIT.
     */
    protected int getMode() {
        if (TextUtils.equals(titleBarItemTv.getText(), "编辑")) {
            return MOD_VIEW;
        } else {
            return MOD_EDIT;
        }
    }

    /**
     * Any value other than MOD_VIEW counts as edit mode. The label is set before the child is
     * told, so getMode already reports the new mode.
     */
    protected void setMode(int m) {
        if (m == MOD_VIEW) {
            titleBarItemTv.setText("编辑");
            editModeOff();
        } else {
            titleBarItemTv.setText("完成");
            editModeOn();
        }
    }

    /**
     * Trace: label 编辑 → getMode returns MOD_VIEW → setMode(MOD_EDIT) sets 完成 and calls editModeOn;
     * the next tap reverses it.
     */
    protected void editModeToggle() {
        if (getMode() == MOD_VIEW) {
            setMode(MOD_EDIT);
        } else {
            setMode(MOD_VIEW);
        }
    }
    /**
     * Takes page 1 from the adapter and puts it in edit mode.
     */
    private void editModeOn() {
        CartMallFragment cartMallFragment = (CartMallFragment) mCartPagerAdapter.getItem(0);
        CartGroupFragment cartGroupFragment = (CartGroupFragment) mCartPagerAdapter.getItem(1);
        cartGroupFragment.editModeOn();
    }

    /**
     * Counterpart of editModeOn: takes the group page out of edit mode.
     */
    private void editModeOff() {
        CartMallFragment cartMallFragment = (CartMallFragment) mCartPagerAdapter.getItem(0);
        CartGroupFragment cartGroupFragment = (CartGroupFragment) mCartPagerAdapter.getItem(1);
        cartGroupFragment.editModeOff();
    }

    @Override
    public void onClick(View v) {

    }
}
