/*
 * Builds the mall home screen and keeps it filled from three server requests. onCreateView binds
 * the views and wires each section (carousel, nav grid, group-buy row, brand strip, flash-sale
 * row, floors and a two-column recommend grid) to adapters over the fragment's list fields. It
 * then starts the home-page, pop-up ad and first recommend-page requests. Each request callback
 * parses the JSON body in an AsyncTask, then refills those lists in place and calls the matching
 * update methods to redraw. Pull-down refresh reruns only the home-page request, while pull-up
 * loading advances a page counter and appends recommended goods. Taps build a small model and
 * start the matching activity, and some routes first require a login.
 */
package com.alritro.lvyoumall.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.google.gson.Gson;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.android.CaptureActivity;
import com.alritro.lvyoumall.app.GlobalData;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.model.BrandModel;
import com.alritro.lvyoumall.model.CarouselModel;
import com.alritro.lvyoumall.model.CategoryModel;
import com.alritro.lvyoumall.model.FloorListModel;
import com.alritro.lvyoumall.model.FloorModel;
import com.alritro.lvyoumall.model.FloorNewList;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.model.NavModel;
import com.alritro.lvyoumall.model.ProductData;
import com.alritro.lvyoumall.model.SaleModel;
import com.alritro.lvyoumall.model.TmhModel;
import com.alritro.lvyoumall.model.TuanModel;
import com.alritro.lvyoumall.ui.activity.BrandCategoryActivity;
import com.alritro.lvyoumall.ui.activity.CategoryActivity;
import com.alritro.lvyoumall.ui.activity.GoodsDetailActivity;
import com.alritro.lvyoumall.ui.activity.GoodsListActivity;
import com.alritro.lvyoumall.ui.activity.GoodsListOfUserCollection;
import com.alritro.lvyoumall.ui.activity.GroupBuyActivity;
import com.alritro.lvyoumall.ui.activity.GroupbuyGoodsDetailActivity;
import com.alritro.lvyoumall.ui.activity.OrderListActivity;
import com.alritro.lvyoumall.ui.activity.SaleActivity;
import com.alritro.lvyoumall.ui.activity.SaleDetailActivity;
import com.alritro.lvyoumall.ui.activity.SearchActivity;
import com.alritro.lvyoumall.ui.activity.WebActivity;
import com.alritro.lvyoumall.ui.activity.ZunlvTeamListActivity1;
import com.alritro.lvyoumall.ui.adapter.BrandListAdapter;
import com.alritro.lvyoumall.ui.adapter.CarouselPagerAdapter;
import com.alritro.lvyoumall.ui.adapter.FloorListAdapter;
import com.alritro.lvyoumall.ui.adapter.NavAdapter;
import com.alritro.lvyoumall.ui.adapter.NetworkImageBannerHolderView;
import com.alritro.lvyoumall.ui.adapter.TmhAdapter;
import com.alritro.lvyoumall.ui.adapter.TuanAdapter;
import com.alritro.lvyoumall.ui.controller.MyGridView;
import com.alritro.lvyoumall.ui.controller.SubFloorView;
import com.alritro.lvyoumall.ui.controller.SubTitleView;
import com.alritro.lvyoumall.ui.view.GridSpacing;
import com.alritro.lvyoumall.ui.view.MyFreshScrollview;
import com.alritro.lvyoumall.ui.view.RefreshScrollviewLayout;
import com.alritro.lvyoumall.ui.view.WBaseRecyclerAdapter;
import com.alritro.lvyoumall.util.DialogUtils;
import com.alritro.lvyoumall.util.ListUtil;
import com.alritro.lvyoumall.util.LogUtil;
import com.alritro.lvyoumall.util.ScreenUtil;
import com.alritro.lvyoumall.util.StringTextUtils;
import com.renvozo.adlibrary.utils.UriUtil;
import com.alritro.lvyoumall.util.Util;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.TaskUtils;
import com.alritro.machao.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.renvozo.adlibrary.AnimDialogUtils;
import com.renvozo.adlibrary.utils.DisplayUtil;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list fields below are created once and handed to adapters in the init methods. The
 * update*Data methods then clear and refill them rather than assign new lists, so each adapter
 * keeps the same list object it was given.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key under which newInstance stores its first argument and onCreate reads it back into
     * mParam1.
     */
    private static final String ARG_PARAM1 = "param1";

    @BindView(R.id.ll_show)
    LinearLayout llShow;
    @BindView(R.id.fragment_main_sv)
    MyFreshScrollview mScrollView;
    @BindView(R.id.main_srl)
    RefreshScrollviewLayout mSwipeRefreshLayout;
    @BindView(R.id.main_vp)
    ViewPager mVp;
    @BindView(R.id.main_vp_indicator_lo)
    LinearLayout mVpIndicatorLo;
    @BindView(R.id.main_group_nav_gv)
    MyGridView mNavGv;
    @BindView(R.id.layout_subtitle_tuan_stv)
    SubTitleView mTuanTitle;
    @BindView(R.id.layout_tuan_rv)
    RecyclerView mTuanView;
    @BindView(R.id.layout_tmh_rv)
    RecyclerView mTmhView;
    @BindView(R.id.layout_brand_rv)
    RecyclerView mBrandView;
    @BindView(R.id.layout_brand_week_iv)
    ImageView mWeekBrandiv;
    @BindView(R.id.layout_brand_item_iv1)
    ImageView mBrandItem1iv;
    @BindView(R.id.layout_brand_item_iv2)
    ImageView mBrandItem2iv;
    @BindView(R.id.main_floor_ll)
    LinearLayout mFloorll;
    @BindView(R.id.layout_subtitle_recomment)
    SubTitleView mRecommentTitle;
    @BindView(R.id.fragment_main_back_up_btn)
    Button mBackTopBtn;
    @BindView(R.id.ll_show_data)
    LinearLayout llShowData;

    @BindView(R.id.rv_recommend)
    RecyclerView rvRecommend;

    ImageView[][] mFloorIvArr;

    /**
     * Page name passed to the analytics page start and page end calls in onResume and onPause.
     */
    String TAG = "MainFragment";

    @BindView(R.id.hscollview)
    HorizontalScrollView hScrollView;
    private String mParam1;

    /**
     * Host activity, cast in onAttach and set back to null in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Carousel pager adapter built over mCarouselList. It is notified both from updateCarouselData
     * and from updateCarouselView.
     */
    private FragmentStatePagerAdapter mCarouselFspa;
    /**
     * Featured brands under the keys "key_week", "key_0" and "key_1". The map is copied in from
     * the home-page parse result and emptied again at the end of updateBrandView.
     */
    private HashMap<String, BrandModel> mBrandMap = new HashMap<>();

    private ArrayList<CarouselModel> mCarouselList = new ArrayList<>();
    private ArrayList<GoodsModel> mGroupGoodsList = new ArrayList<>();
    private ArrayList<GoodsModel> mZunlvList = new ArrayList<>();
    private ArrayList<FloorModel> mFloorList = new ArrayList<>();
    private ArrayList<NavModel> mNavList = new ArrayList<>();
    private ArrayList<TuanModel> mTuanList = new ArrayList<>();
    private ArrayList<BrandModel> mBrandList = new ArrayList<>();
    private ArrayList<TmhModel> mTmhList = new ArrayList<>();

    /**
     * Created with the fragment, so posted runnables run on the looper of the thread that
     * constructed it. The network callbacks post through it to change lists and views.
     */
    private Handler handler = new Handler();

    /**
     * Puts param1 into the arguments bundle; onCreate reads it back later.
     */
    public static MainFragment newInstance(String param1, String param2) {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was created without newInstance, and mParam1 then
        // stays null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When a view already exists from an earlier call, only the refresh spinner is stopped. No
        // binding, listener setup or request is repeated, so every section keeps its last loaded
        // data.
        if (mView != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            return mView;
        }

        mView = inflater.inflate(R.layout.fragment_main, container, false);
        // The red image is looked up by id instead of through binding. Tapping it opens the popup,
        // and the home-page response later shows or hides it from its "hb" flag.
        this.main_image = (ImageView) mView.findViewById(R.id.main_red);
        main_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow(true, main_image);
            }
        });
        // Binding has to happen before the init calls below, because all of them use the bound
        // fields.
        ButterKnife.bind(mFragment, mView);

        // Each init method attaches an adapter or listener to its section before updateData, so
        // the responses have views to fill when they arrive.
        initSwipeRefreshLayout();
        initTitleBarSearch();
        initCarouselView();
        initNavView();
        initTuanView();
        initBrandView();
        initTmhView();
        updateData();
        // The pop-up ad request runs separately from the home data; its callback shows the dialog
        // only if an image path came back.
        executeApRequest(adVertisment());

        // This grid does not scroll on its own. It shows two columns, and the outer scroll view
        // moves the whole page.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // initAdapter must run before setAdapter below; otherwise productWBaseRecyclerAdapter
        // would still be null when it is attached.
        initAdapter();
        rvRecommend.setLayoutManager(gridLayoutManager);
        rvRecommend.setHasFixedSize(true);
        rvRecommend.addItemDecoration(new GridSpacing(5));
        rvRecommend.setAdapter(productWBaseRecyclerAdapter);
        // page is still 1 at this point, so the response replaces the grid's list instead of
        // appending to it.
        executeApRequest(recommentData(page + ""));


        return mView;
    }

    /**
     * Adapter for the recommend grid. recommentData replaces its list when the page counter is 1
     * and appends to it on later pages.
     */
    WBaseRecyclerAdapter<ProductData> productWBaseRecyclerAdapter;

    /**
     * Each cell shows the rebate text, title and price, plus an image loaded through Glide with a
     * default placeholder and full disk caching. Tapping a cell opens goods detail with only
     * goods_id filled in.
     */
    private void initAdapter() {

        productWBaseRecyclerAdapter = new WBaseRecyclerAdapter<ProductData>(getActivity(), new ArrayList<ProductData>(), R.layout.scroll_product_scan_item_recycler) {
            @Override
            public void convert(ViewHolder holder, ArrayList<ProductData> data, int pos) {
                super.convert(holder, data, pos);
                ProductData scanData = data.get(pos);
               String goodsId= scanData.getGoods_id();
                ImageView iv_pic = (ImageView) holder.getView(R.id.iv_pic);
                TextView tvPrdName = (TextView) holder.getView(R.id.tv_prd_name);
                TextView list_item_floor_rebate_tv = (TextView) holder.getView(R.id.list_item_floor_rebate_tv);
                TextView tvPrice = (TextView) holder.getView(R.id.tv_price_s);

                list_item_floor_rebate_tv.setText(scanData.getReduce());
                tvPrdName.setText(scanData.getImg_title());
                tvPrice.setText(scanData.getPrice());
                Glide.with(getActivity()).load(scanData.getImg_image_url()).placeholder(R.drawable.ic_default_50x40).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_pic);


            }
        };

        productWBaseRecyclerAdapter.setOnItemClickListener(new WBaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The position indexes the adapter's current list, which holds page 1 followed by
                // any pages appended after it.
                String goodsId = productWBaseRecyclerAdapter.getList().get(position).getGoods_id();
                GoodsModel model = new GoodsModel();
                model.goods_id = goodsId;

                Intent intent = new Intent();
                intent.setClass(mActivity, GoodsDetailActivity.class);
                intent.putExtra("goods", model);
                startActivity(intent);
            }

            @Override
            public void onLongClick(int position) {

            }
        });

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity that does not implement OnFragmentInteractionListener fails here
            // with a ClassCastException whose message names the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Sets up the search title bar and the back-to-top button. The category icon, the search field
     * and the scan button each start their own activity.
     */
    private void initTitleBarSearch() {
        View searchv = mView.findViewById(R.id.title_bar_search);
        ImageView iconIv = (ImageView) searchv.findViewById(R.id.title_bar_icon_iv);
        iconIv.setImageResource(R.drawable.ic_title_bar_category_normal);

        iconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCategory();
            }
        });

        EditText searchEt = (EditText) searchv.findViewById(R.id.title_bar_search_et);
        // The field cannot take focus in touch mode, so a tap fires the click listener and opens
        // the search page instead of raising the keyboard.
        searchEt.setFocusableInTouchMode(false);
        searchEt.setHint("搜索品牌/团购/特卖");
        searchEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearchPage();
            }
        });

        TextView rightTv = (TextView) searchv.findViewById(R.id.title_bar_item_search_tv);
        // The text is cleared and the scan icon is used as the background. A tap starts the
        // scanner and waits for a result, which onActivityResult handles.
        rightTv.setText("");
        rightTv.setBackgroundResource(R.drawable.main_scan);
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View sender) {
                openScan();
            }
        });

        mBackTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls the outer scroll view straight back to the top-left corner.
                mScrollView.scrollTo(0, 0);
            }
        });
    }

    private void initSwipeRefreshLayout() {
        // Pull-down reruns only the home-page request. The recommend grid and the page counter are
        // left unchanged.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateData();
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme, android.R.color.holo_red_light);
        mSwipeRefreshLayout.setLoadingLayout(llShowData);
        mSwipeRefreshLayout.setOnLoadListener(new RefreshScrollviewLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                LogUtil.e("onLoad", "fadsfasfas");
                // The counter is raised before the request is built, so the URL and the later page
                // check in recommentData refer to the same page; a failed request moves it back.
                page++;
                executeApRequest(recommentData(page + ""));
                // The loading indicator is cleared after 1.5 seconds whether or not the response
                // has arrived. The null check guards against the field being cleared by then.
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mSwipeRefreshLayout != null) {
                            mSwipeRefreshLayout.setLoading(false);
                        }
                    }
                }, 1500);
            }
        });
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initCarouselView() {
        // The adapter is built on mCarouselList itself, so refilling that list and notifying the
        // adapter is enough to change the pages.
        mCarouselFspa = new CarouselPagerAdapter(getChildFragmentManager(), mCarouselList);
        mVp.setAdapter(mCarouselFspa);
        // Saving is disabled, so the pager does not save or restore its own state across view
        // recreation.
        mVp.setSaveEnabled(false);
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Clears every indicator, then selects the one whose tag equals the carousel model
                // at this position. updateCarouselView tags each indicator with its model, so the
                // two lists must stay in step or findViewWithTag finds nothing.
                Log.e("MARR", "onPageSelected" + position);
                for (int i = 0; i < mVpIndicatorLo.getChildCount(); i++) {
                    mVpIndicatorLo.getChildAt(i).setSelected(false);
                }
                mVpIndicatorLo.findViewWithTag(mCarouselList.get(position)).setSelected(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Pull-to-refresh is enabled only while the pager is idle, so a sideways swipe in
                // progress cannot start a refresh.
                enableDisableSwipeRefresh(state == ViewPager.SCROLL_STATE_IDLE);
            }
        });


        // Touch moves on the pager also disable refresh, and lifting or cancelling the touch turns
        // it back on. Returning false leaves the pager's own swipe handling in place.
        mVp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mSwipeRefreshLayout.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mSwipeRefreshLayout.setEnabled(true);
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        break;
                }
                // 如果返回true，onTouch将不会传递给onTouchEvent
                return false;
            }
        });

    }

    /**
     * Skips the call when the refresh layout field is null.
     */
    private void enableDisableSwipeRefresh(boolean enabled) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(enabled);
        }
    }

    /**
     * The nav grid reads mNavList through NavAdapter, and each tap hands the tapped model to
     * guideJumper.
     */
    private void initNavView() {
        NavAdapter nga = new NavAdapter(mActivity, mNavList);
        mNavGv.setAdapter(nga);
        mNavGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                NavModel nm = ((NavModel) adapterView.getItemAtPosition(i));
                guideJumper(nm);
            }
        });
    }

    /**
     * Chooses a destination from nav_type. A type not listed in this chain does nothing.
     */
    private void guideJumper(NavModel nm) {
        String nav = nm.nav_type;

        if (nav.equals("tuan")) {
            openGroupBuy();
        } else if (nav.equals("tmh")) {
            openSale();
        } else if (nav.equals("zunlv")) {
            openZunlv();
        } else if (nav.equals("brand")) {
            openAllBrand(nm.nav_name);
        } else if (nav.equals("link")) {
            // The "link" type needs a login. The token is joined with "&", so nav_params should
            // already carry a query string; for example "…?id=3" becomes "…?id=3&token=abc".
            if (SignAnt.getInstance(mActivity).isLogin()) {
                String token = SignAnt.getInstance(mActivity).getToken();
                openWeb(nm.nav_params + "&token=" + token, nm.nav_name);
            } else {
                // A visitor who is not logged in gets the login dialog instead of the web page.
                DialogUtils.login(mActivity);
            }
        } else if (nav.equals("link2")) {
            // "link2" opens nav_params unchanged and does not need a login.
            openWeb(nm.nav_params, nm.nav_name);
        } else if (nav.equals("order")) {
            openOrderList();
        } else if (nav.equals("my_favourite")) {
            openGoodsListOfUserCollection();
        } else if (nav.equals("customer")) {
            // Shows the contact layout in a dialog. Confirm opens the phone dialer with the fixed
            // service number filled in, which does not place the call by itself; cancel only
            // closes the dialog.
            View views = LayoutInflater.from(mActivity).inflate(R.layout.layout_contactus, null);
            new AlertDialog.Builder(mActivity).setView(views).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int
                        which) {
                }
            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Uri uri = Uri.parse("tel:4000000000");
                    Intent it = new Intent();
                    it.setAction(Intent.ACTION_DIAL);
                    it.setData(uri);
                    mActivity.startActivity(it);
                }
            }).create().show();
        } else if (nav.equals("webapp")) {
            // If the package with this fixed name is installed, it is launched in a new task with
            // the extra "type" set to "110". Otherwise nav_params is handed to ACTION_VIEW as a
            // URI.
            Boolean b = isApkInstalled(getActivity(), "com.yougewang.aiyundong");
            if (b) {
                PackageManager packageManager = getActivity().getPackageManager();
                Intent it = packageManager.getLaunchIntentForPackage("com.yougewang.aiyundong");
                // getLaunchIntentForPackage returns null when the package has no launch activity,
                // and then nothing starts.
                if (it != null) {
                    it.putExtra("type", "110");
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                }
            } else {
                Uri uri = Uri.parse(nm.nav_params);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        } else if (nav.equals("category")) {
            openCategory();
        }
    }

    /**
     * Also sets the recommend section's title. The group-buy title shows its "more" view, and
     * tapping that title opens the full group-buy list.
     */
    private void initTuanView() {
        mRecommentTitle.setTitle("为您推荐");
        mTuanTitle.setTitle("正在抢购");
        mTuanTitle.setMoreViewVisibility(View.VISIBLE);
        mTuanTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGroupBuy();
            }
        });
        mTuanView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        // canScrollHorizontally only returns a value and changes nothing. The horizontal direction
        // comes from the HORIZONTAL orientation passed above.
        layoutManager.canScrollHorizontally();// 水平方向 是否可以滚动
        mTuanView.setLayoutManager(layoutManager);
        TuanAdapter ta = new TuanAdapter(mActivity, mTuanList);
        ta.setmOnRecyclerViewListener(new TuanAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                // Only group_id is passed on to the group-buy detail page.
                TuanModel tuanModel = mTuanList.get(position);
                GoodsModel gm = new GoodsModel();
                gm.group_id = tuanModel.getGroup_id();
                openGroupGoodsDetail(gm);
            }

        });
        mTuanView.setAdapter(ta);
    }

    private void initBrandView() {
        mBrandView.setHasFixedSize(true);
        // Three rows laid out horizontally, so the items fill columns of three. updateBrandView
        // sizes this view from that same column count.
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(3, LinearLayoutManager.HORIZONTAL);
        layoutManager.canScrollHorizontally();// 水平方向 是否可以滚动
        mBrandView.setLayoutManager(layoutManager);
        BrandListAdapter blda = new BrandListAdapter(mActivity, mBrandList);
        blda.setOnBrandListItemClickListener(new BrandListAdapter.OnBrandListItemClickListener() {
            @Override
            public void onBrandListItemClick(int i) {
                BrandModel brandModel = mBrandList.get(i);
                CategoryModel categoryModel = new CategoryModel();
                // A click on a null entry is ignored.
                if (brandModel != null) {
                    categoryModel.brand_id = brandModel.brand_id;
                    categoryModel.cate_name = brandModel.brand_name;
                    openGoodsList(categoryModel);
                }
            }
        });
        mBrandView.setAdapter(blda);
        mWeekBrandiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is set in updateBrandView. A null tag means no weekly brand came with
                // the last load, and the tap does nothing.
                BrandModel week = (BrandModel) mWeekBrandiv.getTag();
                if (week != null) {
                    CategoryModel categoryModel = new CategoryModel();
                    categoryModel.brand_id = week.brand_id;
                    categoryModel.cate_name = week.brand_name;
                    openGoodsList(categoryModel);
                    System.out.println(week.brand_name);
                }
            }
        });
        mBrandItem1iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same routing as the weekly brand, using the first featured brand stored under
                // "key_0".
                BrandModel brand1 = (BrandModel) mBrandItem1iv.getTag();
                if (brand1 != null) {
                    CategoryModel categoryModel = new CategoryModel();
                    categoryModel.brand_id = brand1.brand_id;
                    categoryModel.cate_name = brand1.brand_name;
                    openGoodsList(categoryModel);
                }
            }
        });

        mBrandItem2iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the second featured brand, stored under "key_1".
                BrandModel brand2 = (BrandModel) mBrandItem2iv.getTag();
                if (brand2 != null) {
                    CategoryModel categoryModel = new CategoryModel();
                    categoryModel.brand_id = brand2.brand_id;
                    categoryModel.cate_name = brand2.brand_name;
                    openGoodsList(categoryModel);
                }
            }
        });
        // Returning false leaves the horizontal scroll view to handle its touches in the normal
        // way.
        hScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                motionEvent.getAction();
                return false;
            }
        });
    }

    private void initTmhView() {
        mTmhView.setHasFixedSize(true);
        // A single horizontal row of flash-sale cards.
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(1, LinearLayoutManager.HORIZONTAL);
        layoutManager.canScrollHorizontally();// 水平方向 是否可以滚动
        mTmhView.setLayoutManager(layoutManager);
        TmhAdapter tmha = new TmhAdapter(mActivity, mTmhList);
        tmha.setOnTmhClickListener(new TmhAdapter.OnTmhClickListener() {
            @Override
            public void onTmhItemClick(int i) {
                TmhModel tmhModel = mTmhList.get(i);
                Log.e("linkurl", tmhModel.linkurl + "--");
                // An empty linkurl opens the in-app sale page with fields copied from the row. Any
                // other value is opened as a web page with a fixed activity title.
                if (tmhModel.linkurl.equals("")) {
                    SaleModel saleModel = new SaleModel();
                    saleModel.id = tmhModel.id;
                    saleModel.image_url = tmhModel.image_url;
                    saleModel.logo_url = tmhModel.logo_url;
                    saleModel.discount_label = tmhModel.discount_label;
                    saleModel.name = tmhModel.name;
                    openSaleDetail(saleModel);
                } else {
                    openWeb(tmhModel.linkurl, "活动");
                }
            }
        });
        mTmhView.setAdapter(tmha);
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
     * Redraws every section from the current lists. It runs after the home-page response has
     * refilled them, and floors are rebuilt before brands.
     */
    private void updateView() {
        updateCarouselView();
        updateNavView();
        updateTuanView();
        updateFloorView();
        updateBrandView();
        updateTmhView();
    }

    /**
     * The ad dialog helper and its content views are kept as fields so setRootContainerHeight and
     * the click handler can reach them after updateView1 builds them.
     */
    private AnimDialogUtils animDialogUtils;
    private RelativeLayout adRootContent;
    private View contentView;

    /**
     * Shows the pop-up ad dialog. An empty url, the initial value, means no ad was parsed, and
     * nothing is built or shown.
     */
    private void updateView1() {
        if (url.equals("")) {
            return;
        }
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.ad_dialog_content_layout, null);
        adRootContent = (RelativeLayout) contentView.findViewById(R.id.ad_root_content);
        SimpleDraweeView adImage = (SimpleDraweeView) contentView.findViewById(R.id.simpleDraweeView);
        // The ad image path is relative and gets the image host prefixed, for example the host
        // followed by "/a/b.jpg".
        adImage.setImageURI(UriUtil.getImage(MallApi.getHostImage() + url));
        LogUtil.e("adImage", MallApi.getHostImage() + url);
        // The dialog is configured from the style fields declared near the end of the class, then
        // built around contentView.
        animDialogUtils = AnimDialogUtils.getInstance(getActivity())
                .setAnimBackViewTransparent(isAnimBackViewTransparent)
                .setDialogCloseable(isDialogCloseable)
                .setDialogBackViewColor(backViewColor)
                .setOnCloseClickListener(onCloseClickListener)
                .setOverScreen(isOverScreen)
                .initView(contentView);
        // Must run after initView so adRootContent already has layout params to resize.
        setRootContainerHeight();
        final Handler handler = new Handler();
        // The dialog opens one second later, using the bounciness and speed fields (8 and 4).
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animDialogUtils.show(-11, bounciness, speed);
            }
        }, 1000);
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap route depends on typeAd. "search" opens an unfiltered goods list, while
                // "tmh", "tuan" and "goods" use jumpId as an id. Any other type opens jumpUrl in a
                // web page.
                if (TextUtils.equals(typeAd, "search")) {
                    openGoodsList();
                } else if (TextUtils.equals(typeAd, "tmh")) {
                    SaleModel saleModel = new SaleModel();
                    // jumpId is expected to begin with "ads_id=", and those 7 characters are cut
                    // off, so "ads_id=15" gives the sale id "15". The ad image path is reused as
                    // the sale image.
                    saleModel.id = jumpId.substring("ads_id=".length());
                    saleModel.image_url = url;
                    Intent intent = new Intent(mActivity, SaleDetailActivity.class);
                    intent.putExtra("sale", saleModel);
                    startActivity(intent);
                } else if (TextUtils.equals(typeAd, "tuan")) {
                    GoodsModel gm = new GoodsModel();
                    gm.show_count = "";
                    // For group buy, jumpId is used directly as group_id, with empty show_count
                    // and spec_id.
                    gm.group_id = jumpId;
                    gm.spec_id = "";
                    Intent intent = new Intent();
                    intent.setClass(mActivity, GroupbuyGoodsDetailActivity.class);
                    intent.putExtra("from", GroupbuyGoodsDetailActivity.FROM_MAIN);
                    intent.putExtra("group_goods", gm);
                    startActivity(intent);
                } else if (TextUtils.equals(typeAd, "goods")) {
                    GoodsModel gm = new GoodsModel();

                    gm.goods_id = jumpId;
                    Intent intent = new Intent();
                    intent.setClass(mActivity, GoodsDetailActivity.class);
                    intent.putExtra("goods", gm);
                    startActivity(intent);
                } else {
                    openWeb(jumpUrl, "活动");
                }
                // The dialog is dismissed after every route, including the web fallback.
                animDialogUtils.dismiss(1);
            }
        });

    }

    /**
     * Creates one indicator dot per carousel model, tags it with that model so onPageSelected can
     * find it, and selects the first dot.
     */
    private void updateCarouselView() {
        mCarouselFspa.notifyDataSetChanged();
        // Old dots are removed first, so reloading never leaves extra indicators behind.
        mVpIndicatorLo.removeAllViews();
        for (CarouselModel cm : mCarouselList) {
            ImageView iv = new ImageView(mActivity);
            iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_mian_vp_indicator));
            iv.setTag(cm);
            mVpIndicatorLo.addView(iv);
        }
        // With an empty carousel there are no dots, and nothing is selected.
        if (mVpIndicatorLo.getChildCount() > 0) {
            mVpIndicatorLo.getChildAt(0).setSelected(true);
        }
    }

    private void updateNavView() {
        ((NavAdapter) mNavGv.getAdapter()).notifyDataSetChanged();
    }

    private void updateTuanView() {
        ((TuanAdapter) mTuanView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Loads the weekly and two featured brand images from mBrandMap and stores each model as its
     * view's tag for the click handlers. It then notifies the strip adapter and resizes the strip
     * to fit its columns.
     */
    private void updateBrandView() {
        //大牌
        if (mBrandMap.containsKey("key_week")) {
            // The weekly image comes from brand_img, while the two featured slots use ext_logo.
            BrandModel bm = mBrandMap.get("key_week");
            loadImage(bm.brand_img, mWeekBrandiv);
            mWeekBrandiv.setTag(bm);
        } else {
            System.out.println("没有大牌");
        }

        //精选品牌
        BrandModel bm = mBrandMap.get("key_0");
        // The tag is set even when the model is null. That clears any brand left from an earlier
        // load, so taps on the empty slot do nothing.
        if (bm != null) {
            loadImage(bm.ext_logo, mBrandItem1iv);
        }
        mBrandItem1iv.setTag(bm);

        BrandModel bm2 = mBrandMap.get("key_1");
        if (bm2 != null) {
            loadImage(bm2.ext_logo, mBrandItem2iv);
        }
        mBrandItem2iv.setTag(bm2);
        //清除map
        mBrandMap.clear();
        BrandListAdapter blda = (BrandListAdapter) mBrandView.getAdapter();
        blda.notifyDataSetChanged();
        // The strip sits in a horizontal scroll view, so its width is set by hand. The column
        // count is the item count divided by 3, rounded up: 7 brands give 2 full columns plus 1,
        // so 3 columns.
        int totalWidth = 0;
        int lines = 0;
        if (blda.getItemCount() % 3 == 0) {
            lines = blda.getItemCount() / 3;
        } else {
            lines = blda.getItemCount() / 3 + 1;
        }
        for (int i = 0; i < lines; i++) {
            // Builds the view for each position from 0 to lines-1, measures it with unspecified
            // size and adds up the widths. One item's width stands in for one column's width.
            View view = blda.getView(i, null, mBrandView);
            view.measure(0, 0);
            totalWidth += view.getMeasuredWidth();
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBrandView.getLayoutParams();
        int width = totalWidth;
        // A 20-pixel margin is added to the sum; for example, three columns of 200 pixels give a
        // width of 620.
        int offset = 20;
        params.width = width + offset;
        mBrandView.setLayoutParams(params);
    }

    private void updateTmhView() {
        ((TmhAdapter) mTmhView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Removes all floor views and rebuilds one SubFloorView per floor, in mFloorList order. Floors
     * whose list is null are skipped.
     */
    private void updateFloorView() {
        mFloorll.removeAllViews();
        for (int i = 0; i < mFloorList.size(); i++) {
            final FloorModel model = mFloorList.get(i);
            if (model.list != null) {
                SubFloorView sfv = new SubFloorView(mActivity);
                sfv.setTitle(model.cate_name);
                sfv.setMoreViewVisibility(View.VISIBLE);
                // Tapping a floor title opens the goods list for floor_cate_id. When floor_type is
                // "keywords", floor_keywords is also passed as the search keyword.
                sfv.getTitleView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CategoryModel cm = new CategoryModel();
                        cm.cate_id = model.floor_cate_id;
                        cm.cate_name = model.cate_name;
                        if (TextUtils.equals(model.floor_type, "keywords")) {
                            openGoodsList(cm, model.floor_keywords);
                        } else {
                            openGoodsList(cm);
                        }
                    }
                });
                FloorListAdapter fla = new FloorListAdapter(mActivity, model.list);
                fla.setmOnRecyclerViewListener(new FloorListAdapter.OnRecyclerViewListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Types "1" and "3" open ordinary goods detail with goods_id and reduce.
                        // Type "2" opens group-buy detail. Any other type is ignored.
                        FloorListModel item = model.list.get(position);
                        if (item.type.equals("1")) {
                            GoodsModel gm = new GoodsModel();
                            gm.goods_id = item.goods_id;
                            gm.reduce = item.reduce;
                            openGoodsDetail(gm);
                        } else if (item.type.equals("3")) {
                            GoodsModel gm = new GoodsModel();
                            gm.goods_id = item.goods_id;
                            gm.reduce = item.reduce;
                            openGoodsDetail(gm);
                        } else if (item.type.equals("2")) {
                            GoodsModel gm = new GoodsModel();
                            // For type "2", the item's goods_id value is sent as the group_id.
                            gm.group_id = item.goods_id;
                            openGroupGoodsDetail(gm);
                        }
                    }
                });
                fla.setMoreListener(new FloorListAdapter.OnMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // The "more" action prefers the floor's linkurl as a web page. Only when
                        // linkurl is empty does it fall back to the same category and keyword
                        // route as the title.
                        String link_url = model.linkurl;
                        if (!TextUtils.isEmpty(link_url)) {
                            openWeb(link_url, "");
                        } else {
                            CategoryModel cm = new CategoryModel();
                            cm.cate_id = model.floor_cate_id;
                            cm.cate_name = model.cate_name;
                            if (TextUtils.equals(model.floor_type, "keywords")) {
                                openGoodsList(cm, model.floor_keywords);
                            } else {
                                openGoodsList(cm);
                            }
                        }

                    }
                });

                if (model.floor_ad != null) {
                    final ArrayList<FloorNewList> newLists = model.floor_ad;
                    ConvenientBanner banner = sfv.getConvenientBanner();
                    if (banner != null) {
                        // The banner height is the screen width divided by 2.2321; a screen 1080
                        // pixels wide gives a 483-pixel banner.
                        banner.getLayoutParams().height = (int) (ScreenUtil.getScreenWidth(getActivity()) / 2.2321f);
                    }
                    // Banner pages are set only when the floor has ad entries. Tapping a page
                    // opens its linkurl in a web page with an empty title.
                    if (!ListUtil.isEmpty(newLists)) {
                        if (banner != null) {
                            banner.setPages(new CBViewHolderCreator<NetworkImageBannerHolderView>() {
                                @Override
                                public NetworkImageBannerHolderView createHolder() {
                                    return new NetworkImageBannerHolderView();
                                }
                            }, newLists).setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    String uri = newLists.get(position).linkurl;
                                    openWeb(uri, "");
                                }
                            });
                        }
                    }
                }


                // The floor's own RecyclerView gets the adapter; the layout manager comes from
                // SubFloorView.
                RecyclerView rv = sfv.getRecyclerView();
                rv.setAdapter(fla);
                rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    boolean isSlidingToLast = false;

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        LinearLayoutManager lim = (LinearLayoutManager) recyclerView.getLayoutManager();
                        final int itemCount = lim.getItemCount();
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            int lastVisibleItem = lim.findLastCompletelyVisibleItemPosition();
                            if (lastVisibleItem == (itemCount - 1)) {
                                if (isSlidingToLast) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    }, 1300);
                                }
                            }
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // A positive dx means the row moved toward its end, so isSlidingToLast
                        // records the direction of the latest scroll.
                        if (dx > 0) {
                            isSlidingToLast = true;
                            System.out.println(dx);
                        } else {
                            isSlidingToLast = false;
                        }

                    }
                });
                // Floors are added in list order, so the server's floor order is the order shown
                // on screen.
                mFloorll.addView(sfv);
            }
        }
    }

    /**
     * Used both at first creation and on every pull-down refresh.
     */
    private void updateData() {
        executeApRequest(newMainReq());
    }

    /**
     * Written by the recommend request's background step and read in its onPostExecute. Each
     * response creates a new list.
     */
    ArrayList<ProductData> listData;

    /**
     * Filled from the ad response. url stays empty when no ad was parsed, which makes updateView1
     * return early.
     */
    String url = "";   //图片路径
    String typeAd;//标志
    String jumpId;//跳转ID.
    String jumpUrl;//跳转URL

    /**
     * Builds the pop-up ad request with the app version. On success the data object's image, type,
     * data and url strings go into the ad fields, and then the dialog is shown.
     */
    private ApRequest adVertisment() {
        ApRequest request = new ApRequest();

        request.setUrl(MallApi.getHost() + "&act=alertMsg" + "&version=" + Util.getVersionName(mActivity));

        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, final ApResponse response) {
                // A non-200 status shows a network error toast and leaves the ad fields unchanged.
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }
                JSONObject jo = null;
                try {
                    jo = new JSONObject(new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A body that is not JSON leaves jo null. The background step then skips parsing,
                // url stays empty, and no dialog appears.
                if (jo != null) {
                    if (jo.opt("error") != null
                            && jo.optInt("error") != 0) {
                        ToastUtils.showLong(mActivity, jo.optString("msg"));
                        return;
                    }
                }
                final JSONObject finalJo = jo;
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... voids) {
                        // Only field copies happen in the background; the dialog itself is built
                        // in onPostExecute.
                        if (finalJo != null) {
                            JSONObject jo = finalJo.optJSONObject("data");
                            url = jo.optString("image");
                            typeAd = jo.optString("type");
                            jumpId = jo.optString("data");
                            jumpUrl = jo.optString("url");
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        Log.d("welcome", "welcome:newWelcomeReq");

                        updateView1();


                    }
                });

            }

            @Override
            public void onTimeout(ApRequest request) {
                ToastUtils.showLong(mActivity, "连接超时，请重试！");
            }
        });

        return request;

    }

    /**
     * Builds the home-page request with the app version, the client name and the login token.
     * Every failure path shows a toast, stops the refresh spinner and hides the progress dialog,
     * so the screen is never left loading.
     */
    private ApRequest newMainReq() {
        ApRequest request = new ApRequest();
        String versionName = StringTextUtils.getAppVersionName(mActivity);

        String token = SignAnt.getInstance(mActivity).getToken();
        request.setUrl(MallApi.getHost() + "&act=appindex_307" + "&version=" + versionName + "&client=android" + "&token=" + token);
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, final ApResponse response) {
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    mSwipeRefreshLayout.setRefreshing(false);
                    setProgressDialogShow(false);
                    return;
                }
                JSONObject jo = null;
                try {
                    jo = new JSONObject(new String(response.getBody()));
                    Log.e("marrdebug", "" + new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jo == null) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    mSwipeRefreshLayout.setRefreshing(false);
                    setProgressDialogShow(false);
                    return;
                }
                if (jo.opt("error") != null
                        && jo.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, jo.optString("msg"));
                    mSwipeRefreshLayout.setRefreshing(false);
                    setProgressDialogShow(false);
                    return;
                }


                // An "hb" value of 1 shows the red image, and any other or missing value hides it.
                // Both changes go through the handler.
                if (jo.opt("hb") != null
                        && jo.optInt("hb") == 1) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            main_image.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            main_image.setVisibility(View.GONE);
                        }
                    });
                }

                final JSONObject finalJo = jo;
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... voids) {
                        // Parses the data object into fresh lists. The fields are left untouched
                        // until onPostExecute copies these lists in.
                        final HashMap<String, BrandModel> brandMap = new HashMap<>();
                        JSONObject jo = finalJo.optJSONObject("data");
                        ArrayList<CarouselModel> cArr = new ArrayList<>();
                        final ArrayList<NavModel> navArr = new ArrayList<>();
                        ArrayList<TuanModel> tArr = new ArrayList<>();
                        ArrayList<FloorModel> fArr = new ArrayList<>();
                        ArrayList<BrandModel> bArr = new ArrayList<>();
                        ArrayList<TmhModel> tmhArr = new ArrayList<>();


                        JSONArray carousels = jo.optJSONArray("top");//轮播图

                        JSONArray groups = jo.optJSONArray("tuan");//团购
                        JSONArray fv = jo.optJSONArray("floor");

                        JSONObject brand = jo.optJSONObject("brand");

                        // week_brand is optional. When present and an object, it is stored under
                        // "key_week" for updateBrandView.
                        if (brand.has("week_brand")) {
                            if (brand.optJSONObject("week_brand") != null) {
                                JSONObject bd = brand.optJSONObject("week_brand");
                                BrandModel model = new Gson().fromJson(bd.toString(), BrandModel.class);
                                brandMap.put("key_week", model);
                                System.out.println("week_brand::" + bd.toString());
                            }
                        }
                        JSONArray ba = brand.optJSONArray("brand_list");
                        JSONArray tmha = jo.optJSONArray("tmh");
                        for (int j = 0; j < carousels.length(); j++) {
                            CarouselModel cm = new Gson().fromJson(carousels.optString(j), CarouselModel.class);
                            cArr.add(cm);
                        }

                        for (int j = 0; j < fv.length(); j++) {
                            FloorModel floorMdoel = new Gson().fromJson(fv.optString(j), FloorModel.class);
                            fArr.add(floorMdoel);
                        }

                        // Nav items are optional. Each one receives the response-wide yhq_num, and
                        // the list reaches updateNavData through the handler rather than through
                        // the result array. Its adapter is notified later by updateNavView.
                        if (jo.has("nav")) {
                            JSONArray nav = jo.optJSONArray("nav");
                            System.out.println("nav::" + nav.toString());
                            if (nav != null) {
                                for (int j = 0; j < nav.length(); j++) {
                                    NavModel navModel = new Gson().fromJson(nav.optString(j), NavModel.class);
                                    navModel.setYhq_num(jo.optInt("yhq_num"));
                                    navArr.add(navModel);
                                }
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateNavData(navArr);
                                    }
                                });
                            }
                        }

                        for (int j = 0; j < groups.length(); j++) {
                            TuanModel tm = new Gson().fromJson(groups.optString(j), TuanModel.class);
                            tArr.add(tm);
                        }

                        // The first two brands go into the map as "key_0" and "key_1", and the
                        // rest fill the strip. For example, 5 brands give 2 featured slots and 3
                        // strip items.
                        for (int j = 0; j < ba.length(); j++) {
                            BrandModel bm = new Gson().fromJson(ba.optString(j), BrandModel.class);
                            if (j < 2) {
                                String key = "key_" + String.valueOf(j);
                                brandMap.put(key, bm);
                            } else {
                                bArr.add(bm);
                            }

                        }
                        for (int j = 0; j < tmha.length(); j++) {
                            TmhModel tm = new Gson().fromJson(tmha.optString(j), TmhModel.class);
                            tmhArr.add(tm);
                        }

                        // onPostExecute reads this array by index: 0 carousel, 1 group buy, 2
                        // floors, 3 strip brands, 4 flash sale, 5 featured brand map. The order
                        // here and there must match.
                        return new Object[]{cArr, tArr, fArr, bArr, tmhArr, brandMap};
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        Object[] arrs = (Object[]) o;
                        // The featured map is replaced before updateView, so updateBrandView sees
                        // this load's brands.
                        mBrandMap.clear();
                        mBrandMap.putAll((HashMap<String, BrandModel>) arrs[5]);
                        updateCarouselData((ArrayList<CarouselModel>) arrs[0]);
                        updateTuanData((ArrayList<TuanModel>) arrs[1]);
                        updateFloorData((ArrayList<FloorModel>) arrs[2]);
                        updateBrandData((ArrayList<BrandModel>) arrs[3]);
                        updateTmhData((ArrayList<TmhModel>) arrs[4]);
                        mSwipeRefreshLayout.setRefreshing(false);
                        setProgressDialogShow(false);
                        // updateView runs last, after every list has been refilled.
                        updateView();
                    }
                });

            }

            @Override
            public void onTimeout(ApRequest request) {
                ToastUtils.showLong(mActivity, "连接超时，请重试！");
                mSwipeRefreshLayout.setRefreshing(false);
                setProgressDialogShow(false);
            }
        });

        return request;
    }

    /**
     * Refills the carousel list in place and posts a notify; updateCarouselView notifies again
     * when it rebuilds the dots.
     */
    private void updateCarouselData(ArrayList<CarouselModel> cArr) {
        Log.d("data_size", cArr.size() + "");
        mCarouselList.clear();
        mCarouselList.addAll(cArr);
        handler.post(new Runnable() {
            @Override
            public void run() {
                mCarouselFspa.notifyDataSetChanged();
            }
        });
    }

    /**
     * Each of these data setters clears and refills the existing list instead of replacing it.
     */
    private void updateGroupBuyData(ArrayList<GoodsModel> gArr) {
        mGroupGoodsList.clear();
        mGroupGoodsList.addAll(gArr);
    }

    private void updateZunlvData(ArrayList<GoodsModel> gArr) {
        mZunlvList.clear();
        mZunlvList.addAll(gArr);
    }

    private void updateFloorData(ArrayList<FloorModel> fArr) {
        mFloorList.clear();
        mFloorList.addAll(fArr);
    }

    /**
     * More than 8 items switch the grid to 5 columns. For example, 10 items fill two rows of 5,
     * while 8 items fill two rows of 4.
     */
    private void updateNavData(ArrayList<NavModel> navArr) {
        mNavList.clear();
        mNavList.addAll(navArr);
        if (mNavList.size() > 8) {
            mNavGv.setNumColumns(5);
        } else {
            mNavGv.setNumColumns(4);
        }
    }

    private void updateTuanData(ArrayList<TuanModel> tArr) {
        mTuanList.clear();
        mTuanList.addAll(tArr);
    }

    private void updateBrandData(ArrayList<BrandModel> bArr) {
        mBrandList.clear();
        mBrandList.addAll(bArr);
    }

    private void updateTmhData(ArrayList<TmhModel> tmhArr) {
        mTmhList.clear();
        mTmhList.addAll(tmhArr);

    }

    /**
     * Only the title-bar icon id is handled here, and it opens the category page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_icon_iv:
                openCategory();
                break;

        }
    }

    /**
     * A null model is ignored; otherwise the model is passed under the "goods" extra.
     */
    private void openGoodsDetail(GoodsModel goods) {
        if (goods == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mActivity, GoodsDetailActivity.class);
        intent.putExtra("goods", goods);
        startActivity(intent);
    }

    /**
     * A null model is ignored. The detail page receives FROM_MAIN as its "from" extra, along with
     * the model.
     */
    private void openGroupGoodsDetail(GoodsModel group) {
        if (group == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mActivity, GroupbuyGoodsDetailActivity.class);
        intent.putExtra("from", GroupbuyGoodsDetailActivity.FROM_MAIN);
        intent.putExtra("group_goods", group);
        startActivity(intent);
    }

    private void openGroupBuy() {
        Intent intent = new Intent(mActivity, GroupBuyActivity.class);
        startActivity(intent);
    }

    private void openSale() {
        Intent intent = new Intent(mActivity, SaleActivity.class);
        startActivity(intent);
    }

    private void openCategory() {
        Intent intent = new Intent();
        intent.setClass(mActivity, CategoryActivity.class);
        startActivity(intent);
    }

    private void openGoodsList(CategoryModel cm) {
        Intent intent = new Intent();
        intent.setClass(mActivity, GoodsListActivity.class);
        intent.putExtra("category", cm);

        startActivity(intent);
    }

    /**
     * Same as the one-argument form, with the keyword added as an extra.
     */
    private void openGoodsList(CategoryModel cm, String keyword) {
        Intent intent = new Intent();
        intent.setClass(mActivity, GoodsListActivity.class);
        intent.putExtra("category", cm);
        intent.putExtra("keyword", keyword);
        startActivity(intent);
    }

    /**
     * Opens the goods list with no category or keyword extras; used by the "search" ad type.
     */
    private void openGoodsList() {
        Intent intent = new Intent();
        intent.setClass(mActivity, GoodsListActivity.class);
        startActivity(intent);
    }

    private void openSearchPage() {
        Intent intent = new Intent();
        intent.setClass(mActivity, SearchActivity.class);
        startActivity(intent);
    }

    /**
     * The nav item's name is passed on as "brand_name".
     */
    private void openAllBrand(String title_name) {
        Intent intent = new Intent();
        intent.setClass(mActivity, BrandCategoryActivity.class);
        intent.putExtra("brand_name", title_name);
        startActivity(intent);
    }

    /**
     * This page, the order list and the collection list all require a login; visitors who are not
     * logged in get the login dialog.
     */
    private void openZunlv() {
        if (SignAnt.getInstance(mActivity).isLogin()) {
            Intent intent = new Intent(mActivity, ZunlvTeamListActivity1.class);
            startActivity(intent);
        } else {
            DialogUtils.login(mActivity);
        }
    }

    /**
     * Keeps only the part of the path from just before "ecmme", prefixes the image host, and
     * passes the result through getThumbUrl with the target view before display.
     */
    private void loadImage(String url, ImageView imageVieww) {
        String dealUrl = dealUrl(url);
        String imageUrl = MallApi.getHostImage() + dealUrl;
        imageUrl = MallApi.getThumbUrl(imageUrl, imageVieww);
        ImageLoader.getInstance().displayImage(imageUrl, imageVieww,
                GlobalData.sDisplayImageOptions);
    }

    private String dealUrl(String url) {
        int first = url.indexOf("ecmme") - 1;
        return url.substring(first, url.length());
    }

    private void openOrderList() {
        if (SignAnt.getInstance(mActivity).isLogin()) {
            Intent intent = new Intent();
            intent.setClass(mActivity, OrderListActivity.class);
            startActivity(intent);
        } else {
            DialogUtils.login(mActivity);
        }
    }

    private void openGoodsListOfUserCollection() {
        if (SignAnt.getInstance(mActivity).isLogin()) {
            Intent intent = new Intent(mActivity, GoodsListOfUserCollection.class);
            startActivity(intent);
        } else {
            DialogUtils.login(mActivity);
        }
    }

    private void openSaleDetail(SaleModel saleModel) {
        Intent intent = new Intent();
        intent.setClass(mActivity, SaleDetailActivity.class);
        intent.putExtra("sale", saleModel);
        startActivity(intent);
    }

    /**
     * The target address and page title are passed to WebActivity as "link_url" and "page_name".
     */
    private void openWeb(String url, String name) {
        System.out.println(url);
        Intent intent = new Intent();
        intent.putExtra("link_url", url);
        intent.putExtra("page_name", name);
        intent.setClass(mActivity, WebActivity.class);
        startActivity(intent);
    }

    /**
     * Request code that pairs openScan with the result check in onActivityResult.
     */
    public static final int SCAN_CODE = 1;

    private void openScan() {
        Intent intent = new Intent();
        intent.setClass(mActivity, CaptureActivity.class);
        startActivityForResult(intent, SCAN_CODE);
    }

    /**
     * Handles the scanner result whenever data is present, without checking resultCode. Activity
     * pages open in the web view; any other text is read as goods parameters.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SCAN_CODE && data != null) {
            // 处理扫描结果
            String result = data.getStringExtra("scanResult");
            // A result that contains "/act/" and ends in "html" is treated as an activity page and
            // opened directly.
            if (result.contains("/act/") && result.endsWith("html")) {
                Intent intent = new Intent();
                intent.putExtra("link_url", result);
                intent.putExtra("page_name", "活动");
                intent.setClass(mActivity, WebActivity.class);
                startActivity(intent);
                return;
            }
            // store_id=2&goods_id=2598&spec_id=231
            GoodsModel goodsModel = new GoodsModel();
            // The scan text is parsed as a query string. Each matching name sets its field, and a
            // later pair overrides an earlier one; for example, "goods_id=10&group_id=5" gives
            // goods 10 and group 5, which leads to group-buy detail.
            List<NameValuePair> list = URLEncodedUtils.parse(result, Charset.forName("UTF-8"));
            for (NameValuePair nvp : list) {
                goodsModel.store_id = nvp.getName().equals("store_id") ? nvp.getValue() : goodsModel.store_id;
                goodsModel.goods_id = nvp.getName().equals("goods_id") ? nvp.getValue() : goodsModel.goods_id;
                // Any name that contains "bsh_bid" also sets goods_id.
                goodsModel.goods_id = nvp.getName().contains("bsh_bid") ? nvp.getValue() : goodsModel.goods_id;
                goodsModel.spec_id = nvp.getName().equals("spec_id") ? nvp.getValue() : goodsModel.spec_id;
                goodsModel.group_id = nvp.getName().equals("group_id") ? nvp.getValue() : goodsModel.group_id;
            }

            // Without a goods id, a parameter-error toast appears and nothing opens.
            if (goodsModel.goods_id == null) {
                ToastUtils.showLong(mActivity, "参数错误");
                return;
            }

            Intent intent = new Intent();
            // When a group_id is present, group-buy detail opens; otherwise ordinary goods detail
            // opens.
            if (goodsModel.group_id != null) {
                intent.setClass(mActivity, GroupbuyGoodsDetailActivity.class);
                intent.putExtra("group_goods", goodsModel);
            } else {
                intent.setClass(mActivity, GoodsDetailActivity.class);
                intent.putExtra("goods", goodsModel);
            }

            startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Contract that onAttach requires of the host activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(String mParam1);
    }

    private ImageView main_image;
    /**
     * Passed to the ad dialog as its close-click listener.
     */
    private View.OnClickListener onCloseClickListener = null;

    /**
     * Converts dp to pixels with rounding: 10 dp at density 2.75 gives 27.5 + 0.5, which is 28.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public int px2dip(Context context, float pxValue) {
        // Converts pixels to dp with rounding: 100 px at density 3 gives 33.3 + 0.5, which
        // truncates to 33.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 动态设置ContainerView的高度
     */
    private void setRootContainerHeight() {
        // The ad box height is the screen width minus 120 dp, divided by widthPerHeight. A
        // 1080-pixel screen at density 3 gives (1080 - 360) / 0.8 = 900 pixels.
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        int height = (int) ((displayMetrics.widthPixels - DisplayUtil.dip2px(getActivity(), 120)) / widthPerHeight);
        adRootContent.getLayoutParams().height = height;
    }

    /**
     * Style settings for the ad dialog, applied in updateView1 and setRootContainerHeight.
     */
    private boolean isAnimBackViewTransparent = false;
    private boolean isDialogCloseable = true;
    private int backViewColor = Color.parseColor("#bf000000");
    private double bounciness = 8;
    private double speed = 4;
    private ViewPager.PageTransformer pageTransformer = null;
    private boolean isOverScreen = true;
    /**
     * Width-to-height ratio of the ad box. Below 1, it makes the box taller than it is wide.
     */
    private float widthPerHeight = 0.8f;
    private DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * An empty or null name returns false. GET_UNINSTALLED_PACKAGES also matches packages that
     * were removed while their data was kept.
     */
    public static boolean isApkInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Last recommend page requested. It starts at 1, onLoad raises it, and failed later pages
     * lower it again.
     */
    int page = 1;

    /**
     * Builds a request for one page of recommended goods. Failures roll back the counter, and
     * success replaces or extends the grid.
     */
    private ApRequest recommentData(String page) {
        ApRequest request = new ApRequest();

        request.setUrl(MallApi.getHost() + "&act=appindex_bottom_goods" + "&page=" + page);

        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, final ApResponse response) {
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    // The counter is rolled back only for pages above 1, and only if no newer load
                    // has moved it on. If page 3 fails while the counter is still 3, it drops to
                    // 2, so the next pull requests page 3 again.
                    if (Integer.parseInt(page) > 1 && MainFragment.this.page == Integer.parseInt(page)) MainFragment.this.page--;
                    return;
                }
                JSONObject jo = null;
                try {
                    jo = new JSONObject(new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A JSON body with a non-zero error shows the server's msg and rolls back the
                // counter the same way.
                if (jo != null && jo.opt("error") != null
                        && jo.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, jo.optString("msg"));
                    if (Integer.parseInt(page) > 1 && MainFragment.this.page == Integer.parseInt(page)) MainFragment.this.page--;
                    return;
                }

                final JSONObject finalJo = jo;

                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... voids) {
                        // A body that was not JSON leaves listData as it was, and onPostExecute
                        // hands that earlier list to the adapter again.
                        if (finalJo != null) {
                            LogUtil.e("finalJo", "fasfsadsaf");

                            JSONArray jo = finalJo.optJSONArray("data");
                            listData = new ArrayList<ProductData>();
                            for (int j = 0; j < jo.length(); j++) {
                                ProductData productData = new Gson().fromJson(jo.optString(j), ProductData.class);
                                listData.add(productData);
                                LogUtil.e("productData", "fadsfsafsa");
                            }

                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        Log.d("welcome", "welcome:newWelcomeReq");

                        // This checks the current counter, not the page this response was for: a
                        // counter of 1 replaces the grid's list, and anything higher appends.
                        if (MainFragment.this.page == 1) {
                            productWBaseRecyclerAdapter.setList(listData);
                            productWBaseRecyclerAdapter.notifyDataSetChanged();
                        } else {
                            productWBaseRecyclerAdapter.addDatas(listData);
                            productWBaseRecyclerAdapter.notifyDataSetChanged();
                        }


                    }
                });

            }

            @Override
            public void onTimeout(ApRequest request) {
                ToastUtils.showLong(mActivity, "连接超时，请重试！");
                // A timeout rolls back the counter under the same rule as the failure paths above.
                if (Integer.parseInt(page) > 1 && MainFragment.this.page == Integer.parseInt(page)) MainFragment.this.page--;
            }
        });

        return request;

    }


}
