/*
 * Shows a shopping cart split into three lists, each with its own PageListView inside one scroll
 * view: mall stores, tmh stores, and a flat list of tuan goods. A bottom bar shows the total,
 * checkout, delete and collect. A load posts to the all_cart endpoint and Gson-parses its data
 * into NewCartBundleModel. The three backing lists are then refilled in place, and updateView
 * redraws, sizes each list to its full height, recomputes totals and reapplies the footer
 * select-all state. Selection lives both in each GoodsModel's isSelected flag, which drives totals
 * and checkout, and in the rec_id lists used by delete and collect.
 */
package com.alritro.lvyoumall.ui.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.obtalio.fhbaseadapter.FHBaseAdapter;
import com.obtalio.lib.widget.pageview.LoadingFooter;
import com.obtalio.lib.widget.pageview.OnLastItemVisibleListener;
import com.obtalio.lib.widget.pageview.PageListView;
import com.google.gson.Gson;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.PrefAnt;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.model.NewCartBundleItemModel;
import com.alritro.lvyoumall.model.NewCartBundleModel;
import com.alritro.lvyoumall.model.SpecModel;
import com.alritro.lvyoumall.ui.activity.GoodsDetailActivity;
import com.alritro.lvyoumall.ui.activity.GroupbuyGoodsDetailActivity;
import com.alritro.lvyoumall.ui.activity.OrderInsertConfirmActivity;
import com.alritro.lvyoumall.ui.activity.RootActivity;
import com.alritro.lvyoumall.ui.Dialog.SpecDialog;
import com.alritro.lvyoumall.ui.viewholder.CartBundleTmhViewHolder;
import com.alritro.lvyoumall.ui.viewholder.CartBundleTuanViewHolder;
import com.alritro.lvyoumall.ui.viewholder.CartBundleViewHolder;
import com.alritro.lvyoumall.util.DialogUtils;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;
import com.alritro.machao.common.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that the row controls, whose ids onClick switches on, can
 * report clicks back to this fragment.
 */
public class CartMallFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Login state captured by updateData just before each load. The list, delete and quantity
     * request builders use it to choose between sending the login token and the device token. It
     * changes only in updateData, so a request built between reloads uses the value from the last
     * load.
     */
    public boolean ISLINE;

    public static final String TAG = "CartMallFragment";

    @BindView(R.id.cart_bundle_list_srl)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.cart_bundle_list_plv)
    PageListView mPageListView;
    @BindView(R.id.cart_bundle_tmh_plv)
    PageListView mPageListViewTmh;
    @BindView(R.id.cart_bundle_tuan_plv)
    PageListView mPageListViewTuan;
    @BindView(R.id.cart_bundle_content_sv)
    ScrollView mContentSv;

    @BindView(R.id.cart_delete_ll)
    LinearLayout mDeleteLl;
    @BindView(R.id.cart_collect_ll)
    LinearLayout mCollectLl;

    /**
     * Not bound by ButterKnife; initBottomBar looks it up with findViewById.
     */
    TextView mCheckOutTv;

    @BindView(R.id.cart_quantity_footer_select_all_cb)
    CheckBox mFooterSelectAllCb;

    @BindView(R.id.cart_price_tv)
    TextView mCartPriceTv;


    @BindView(R.id.cart_bundle_content_ll)
    LinearLayout mContentLl;

    private TextView tvTitle;
    /**
     * Icon found in onCreateView. The list response's "hb" field decides whether it is shown.
     */
    private ImageView main_image;

    /**
     * Each adapter wraps one of the three list instances below. The lists are cleared and refilled
     * in place and never reassigned, so notifyDataSetChanged is enough for the adapters to show
     * new data.
     */
    private FHBaseAdapter mBaseAdapter;
    private FHBaseAdapter mBaseAdapterTmh;
    private FHBaseAdapter mBaseAdapterTuan;
    TextView titleBarItemTv;
    /**
     * Edit mode, 0 or 1. updateMode copies it into cartEditMode on the goods tagged on the toggled
     * view.
     */
    private int mMode = 0;
    /**
     * Set to 0 by loadFirst and raised by loadNext. newCartUpdateSpecReq reuses it for its reload.
     */
    private int mPageNo = 0;
    /**
     * Shared by all three lists and overwritten by each update...ListData call. The tuan update
     * runs last, so after a load it reflects only the tuan count: 45 mall stores and 3 tuan goods
     * give true.
     */
    private boolean mIsPageEnd = false;
    /**
     * The last parsed response. The three lists hold the very same store and goods objects, so
     * isSelected flags changed through the rows are visible here when getIdsList and checkout read
     * them.
     */
    private NewCartBundleModel mNewCartBundleModel;
    private ArrayList<NewCartBundleItemModel> mCartBundleList = new ArrayList<>();
    private ArrayList<NewCartBundleItemModel> mCartBundleListTmh = new ArrayList<NewCartBundleItemModel>();
    private ArrayList<GoodsModel> mCartBundleListTuan = new ArrayList<>();
    private MyBroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();
    /**
     * Comma-joined form of ids_list, rebuilt by getIds and read by delete and checkout.
     */
    private String ids = "";
    /**
     * rec_ids of selected goods across all three lists. Checkbox clicks add to it and remove from
     * it, and getIdsList rebuilds it from the model flags.
     */
    private ArrayList<String> ids_list = new ArrayList<String>();
    /**
     * Same rec_ids as ids_list but without tuan goods. getItemIds joins it for the collect
     * request.
     */
    private ArrayList<String> goodsId_list=new ArrayList<>();
    /**
     * The list response callback posts main_image visibility changes through this handler.
     */
    private Handler handler=new Handler();
    private int mallHeight=0,tmhHeight=0,tuanHeight=0;

    /**
     * Holds the result of the most recent isTuanGoods call, which is made when a goods box is
     * ticked. Unticking a tuan goods resets it, and the collect button refuses whenever it is true.
     */
    private boolean hasTuanGood=false;
    /**
     * Kept in a field so the dialog's own click listener can dismiss it.
     */
    private SpecDialog mSpecDialog;

    public static CartMallFragment newInstance(String param) {
        return new CartMallFragment();
    }

    public CartMallFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls. When it exists it is returned as is
        // and only the refresh spinner is stopped, so binding and listeners are not set up twice.
        if (mView != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            return mView;
        }
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_cart_mall, container, false);

        main_image = (ImageView) mView.findViewById(R.id.cart_red);
        main_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(true, main_image);
            }


        });
        // Must run before the init calls below, since they use the ButterKnife-bound fields.
        // main_image above is found with findViewById and does not depend on it.
        ButterKnife.bind(mFragment, mView);
        initSwipeRefreshLayout();
        initPageListView();
        initPageListViewTmh();
        initPageListViewTuan();
        initBottomBar();
        initTitleBar();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the cart, so changes made on other screens appear here. The receiver
        // is registered here and unregistered in onPause, which keeps the two calls paired.
        updateData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alritro.lvyoumall.action.sign");
        mActivity.registerReceiver(mBroadcastReceiver, intentFilter);
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. Unregistering a receiver that was never
        // registered throws.
        mActivity.unregisterReceiver(mBroadcastReceiver);
        MobclickAgent.onPageEnd(TAG);
    }

    private void initTitleBar() {
        View view = mView.findViewById(R.id.title_bar);
        tvTitle = (TextView) view.findViewById(R.id.title_bar_title_tv);
        tvTitle.setText("购物车");
        // This local main_image is the title-bar icon and shadows the field of the same name set
        // in onCreateView.
        ImageView main_image = (ImageView) view.findViewById(R.id.title_bar_icon_iv);
        // With a "tag" argument of 1 the icon acts as a back button that finishes the host
        // activity. Without it the icon is hidden.
        if (getArguments() != null && getArguments().getInt("tag", 0) == 1) {
            main_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.finish();
                }
            });
        } else {
            main_image.setVisibility(View.GONE);
        }
        ImageView iconIv = (ImageView) view.findViewById(R.id.title_bar_item_iv);
        iconIv.setVisibility(View.GONE);
        iconIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Reads the current mode from the label through getMode and switches to the other one.
     */
    protected void editModeToggle(View view) {
        int mode = getMode(view);
        if (mode == 0) {
            setMode(1, view);
        } else {
            setMode(0, view);
        }
    }

    /**
     * Mode 0 is recognised only when the label holds exactly the text setMode writes for mode 0.
     * Any other text, including an empty label, counts as mode 1.
     */
    protected int getMode(View view) {
        if (!TextUtils.equals(((TextView) view).getText(), "编辑")) {
            return 1;
        }
        return 0;
    }

    /**
     * Writes the label first and then applies the mode. updateMode reads the model tagged on this
     * same view.
     */
    protected void setMode(int mode, View view) {
        TextView tv = (TextView) view;
        if (mode == 0) {
            tv.setText("编辑");
            editModeOff(tv);
        } else {
            tv.setText("完成");
            editModeOn(tv);
        }
    }

    private void initBottomBar() {
        mCheckOutTv = (TextView) mView.findViewById(R.id.cart_check_out_tv);
        mCheckOutTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkout rebuilds the id list from the model flags, so it does not depend on the
                // checkbox bookkeeping in onClick.
                checkout();
            }
        });
        // The listener reacts to the click, by which time the checkbox already holds its new
        // state; updateFooterSelectAllCb applies that state to every item.
        mFooterSelectAllCb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateFooterSelectAllCb();
            }

        });
        mDeleteLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Joins ids_list into ids. An empty selection only shows a toast; otherwise one
                // drop request carries all rec_ids, for example "7,9", and its callback reloads
                // the cart.
                getIds();
                if (ids.equals("")) {
                    ToastUtils.showShort(getActivity(), "请选择商品");
                } else {
                    setProgressDialogShow(true);
                    executeApRequest(newCartDeleteGoodsReq(SignAnt
                            .getInstance(mActivity).getToken(), ids));
                }


            }
        });
        mCollectLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The empty check comes before the tuan check, so with nothing selected the
                // "nothing selected" toast wins.
                getIds();

                if(TextUtils.isEmpty(ids)){
                    ToastUtils.showShort(getActivity(), "请选择商品");
                }else{
                    // hasTuanGood reflects only the last goods checkbox ticked, through
                    // isTuanGoods. Otherwise the request sends goodsId_list, which never holds
                    // tuan rec_ids added by getIdsList.
                    if(hasTuanGood){
                        ToastUtils.showShort(mActivity, "团购商品不能添加收藏");
                    }else{
                        String itemIds=getItemIds();
                        setProgressDialogShow(true);
                        executeApRequest(newCartCollectGoodsReq(SignAnt.getInstance(mActivity)
                                .getToken(), itemIds));
                    }

                }

            }
        });

    }

    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh reloads only when logged in; otherwise it stops the
                        // spinner and opens the login dialog. onResume reloads without this check,
                        // in which case the request carries the device token.
                        if (SignAnt.getInstance(mActivity).isLogin()) {
                            updateData();
                        } else {
                            mSwipeRefreshLayout.setRefreshing(false);
                            DialogUtils.login(mActivity);
                        }
                    }
                });
        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    private void initPageListView() {
       // An empty header view is added before setAdapter, which older ListView versions require
       // for headers to be accepted.
       View header=new View( mActivity);
        mPageListView.addHeaderView(header);
        mBaseAdapter = new FHBaseAdapter<NewCartBundleItemModel>(mActivity,
                mCartBundleList, CartBundleViewHolder.class, this);
        mPageListView.setAdapter(mBaseAdapter);
        mPageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Reaching the last row asks for the next page. loadNext returns at once when mIsPageEnd
        // is set.
        mPageListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                loadNext();
            }
        });
    }

    private void initPageListViewTmh() {
        View header=new View( mActivity);
        mPageListViewTmh.addHeaderView(header);
        // Same setup as the mall list, with a different view holder over mCartBundleListTmh.
        mBaseAdapterTmh = new FHBaseAdapter<NewCartBundleItemModel>(mActivity,
                mCartBundleListTmh, CartBundleTmhViewHolder.class, this);
        mPageListViewTmh.setAdapter(mBaseAdapterTmh);
        mPageListViewTmh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        mPageListViewTmh.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                loadNext();
            }
        });
    }

    private void initPageListViewTuan() {
        View header=new View( mActivity);
        mPageListViewTuan.addHeaderView(header);
        // The tuan adapter holds GoodsModel rows directly instead of store models with nested
        // goods.
        mBaseAdapterTuan = new FHBaseAdapter<GoodsModel>(mActivity,
                mCartBundleListTuan, CartBundleTuanViewHolder.class, this);
        mPageListViewTuan.setAdapter(mBaseAdapterTuan);
        mPageListViewTuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        mPageListViewTuan.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                loadNext();
            }
        });
    }

    /**
     * The adapters and list heights are refreshed first, then the bottom bar, then the footer
     * select-all state. updateFooterSelectAllCb ends with updateBottomView itself, so the final
     * totals are the ones computed after the flags were reapplied.
     */
    private void updateView() {
        updatePageListView();
        updatePageListViewTmh();
        updatePageListViewTuan();
        updateBottomView();
        updateFooterSelectAllCb();
    }

    private void updateBottomView() {
        // Each list contributes the price of its selected, error-free goods. The tuan list skips
        // the stock check the two store lists apply.
        float itemPrice = getPriceSelected(mCartBundleList, true);
        float itemPriceTmh = getPriceSelected(mCartBundleListTmh, true);
        float itemPriceTuan = getPriceSelectedTuan(mCartBundleListTuan, true);

        float totalPrice = itemPrice + itemPriceTmh + itemPriceTuan;
        // Rounds to two decimals for display: a total of 12.345 gives Math.round(1234.5) = 1235,
        // and 1235 / 100f = 12.35.
        mCartPriceTv.setText("总价:\uffe5" + Math.round(totalPrice * 100) / 100f);
        // With all three lists empty the checkout button is disabled and shows 0. Otherwise it
        // shows the count of selected goods lines, not units.
        if (mCartBundleList.size() <= 0
                && mCartBundleListTmh.size() <= 0
                && mCartBundleListTuan.size() <= 0) {
            mCheckOutTv.setText(String.format("去结算(%s)", "0"));
            mCheckOutTv.setEnabled(false);
        } else {
            mCheckOutTv.setEnabled(true);
            int quantity = getQuantitySelected(mCartBundleList, true);
            int quantityTmh = getQuantitySelected(mCartBundleListTmh, true);
            int quantityTuan = getQuantitySelectedTuan(mCartBundleListTuan, true);
            mCheckOutTv.setText(String.format("去结算(%s)", quantity + quantityTmh + quantityTuan));
        }
    }

    /**
     * Counts goods lines, not units. Lines marked has_error "1" or with stock exactly "0" are
     * skipped. Example: a store with three selected goods, one of them with stock "0", gives 2
     * whatever their quantities.
     */
    private int getQuantitySelected(ArrayList<NewCartBundleItemModel> list, boolean selected) {
        int totalQuantity = 0;
        for (NewCartBundleItemModel cartBundleModel : list) {
            ArrayList<GoodsModel> goodsModelList = cartBundleModel.list;
            for (GoodsModel goodsModel : goodsModelList) {
                if((goodsModel.has_error!=null&&goodsModel.has_error.equals("1"))){
                    continue;
                }
                if (goodsModel.isSelected == selected&&!goodsModel.stock.equals("0")) {
                    totalQuantity++;
                }
            }
        }

        return totalQuantity;
    }

    /**
     * Tuan variant over a flat list; it has no stock check, so a selected tuan goods counts even
     * with stock "0".
     */
    private int getQuantitySelectedTuan(ArrayList<GoodsModel> list, boolean selected) {
        int totalQuantity = 0;
        for (GoodsModel goodsModel : list) {
            if((goodsModel.has_error!=null&&goodsModel.has_error.equals("1"))){
                continue;
            }
            if (goodsModel.isSelected == selected) {
                totalQuantity++;
            }
        }

        return totalQuantity;
    }

    /**
     * Adds price times quantity for each matching goods, both parsed from strings: "12.50" and "3"
     * add 37.5. A non-numeric price or quantity throws NumberFormatException.
     */
    private float getPriceSelected(ArrayList<NewCartBundleItemModel> list,
                                   boolean selected) {
        float totalPrice = 0;
        Log.d("list", "listist:" + list.size());
        for (NewCartBundleItemModel cartBundleModel : list) {
            ArrayList<GoodsModel> goodsModelList = cartBundleModel.list;
            for (GoodsModel goodsModel : goodsModelList) {
                if((goodsModel.has_error!=null&&goodsModel.has_error.equals("1"))){
                    continue;
                }
                if (goodsModel.isSelected == selected&&!goodsModel.stock.equals("0")) {
                    totalPrice += Float.parseFloat(goodsModel.price)
                            * Integer.parseInt(goodsModel.quantity);
                }
            }
        }
        return totalPrice;
    }

    /**
     * Flat-list variant of getPriceSelected without the stock filter.
     */
    private float getPriceSelectedTuan(ArrayList<GoodsModel> list,
                                   boolean selected) {
        float totalPrice = 0;
        for (GoodsModel goodsModel : list) {
            if((goodsModel.has_error!=null&&goodsModel.has_error.equals("1"))){
                continue;
            }
            if (goodsModel.isSelected == selected) {
                totalPrice += Float.parseFloat(goodsModel.price)
                        * Integer.parseInt(goodsModel.quantity);
            }
        }
        return totalPrice;
    }

    /**
     * Counts goods lines in every store regardless of selection, errors or stock.
     * broadcastCartCount uses it.
     */
    private int getQuantityInCart(ArrayList<NewCartBundleItemModel> list) {
        int totalQuantity = 0;
        for (NewCartBundleItemModel cartBundleModel : list) {
            totalQuantity += cartBundleModel.list.size();

        }
        return totalQuantity;
    }
    /**
     * One per tuan goods, so the result equals the list size.
     */
    private int getQuantityInCartTuan(ArrayList<GoodsModel> list) {
        int totalQuantity = 0;
        for (GoodsModel cartBundleModel : list) {
            totalQuantity += 1;

        }
        return totalQuantity;
    }

    /**
     * The footer state comes from the shared mIsPageEnd. The height is then fixed to the full
     * content so the list can sit inside the scroll view without scrolling on its own.
     */
    private void updatePageListView() {
        mBaseAdapter.notifyDataSetChanged();
        if (mIsPageEnd) {
            mPageListView.setState(LoadingFooter.State.TheEnd);
        } else {
            mPageListView.setState(LoadingFooter.State.Idle);
        }
        setPageListViewHeight(mPageListView, mBaseAdapter);
    }

    private void updatePageListViewTmh() {
        mBaseAdapterTmh.notifyDataSetChanged();
        if (mIsPageEnd) {
            mPageListViewTmh.setState(LoadingFooter.State.TheEnd);
        } else {
            mPageListViewTmh.setState(LoadingFooter.State.Idle);
        }
        setPageListViewHeight(mPageListViewTmh, mBaseAdapterTmh);
    }

    private void updatePageListViewTuan() {
        mBaseAdapterTuan.notifyDataSetChanged();
        if (mIsPageEnd) {
            mPageListViewTuan.setState(LoadingFooter.State.TheEnd);
        } else {
            mPageListViewTuan.setState(LoadingFooter.State.Idle);
        }
        setPageListViewHeight(mPageListViewTuan, mBaseAdapterTuan);
    }

    private void updateData() {
       // Login state is captured before the request is built, since newCartBundleListReq reads
       // ISLINE.
       ISLINE= SignAnt.getInstance(mActivity).isLogin();
        updateCartBundleListData();
    }

    private void updateCartBundleListData() {
        loadFirst();
    }

    /**
     * Called only from the list response, with isClearOld true, so each response replaces the mall
     * list. A page of fewer than 40 stores marks the end: 39 sets mIsPageEnd, 40 does not.
     */
    private void updateCartBundleListData(
            ArrayList<NewCartBundleItemModel> cartBundleList, boolean isClearOld) {
        if (isClearOld) {
            mCartBundleList.clear();
        }
        mCartBundleList.addAll(cartBundleList);
        mIsPageEnd = cartBundleList.size() < 40;
        Log.e("MARR", "list.size:" + cartBundleList.size());

    }
    /**
     * Same as the mall update, for the tmh list; it overwrites mIsPageEnd again.
     */
    private void updateTmhListData(
            ArrayList<NewCartBundleItemModel> cartBundleList, boolean isClearOld) {
        if (isClearOld) {
            mCartBundleListTmh.clear();
        }
        mCartBundleListTmh.addAll(cartBundleList);
        mIsPageEnd = cartBundleList.size() < 40;
        Log.e("MARR", "list.size:" + cartBundleList.size());
    }
    /**
     * The tuan list is always cleared before refilling. Its size sets mIsPageEnd last.
     */
    private void updateTuanListData(
            ArrayList<GoodsModel> cartBundleListTuan) {

        mCartBundleListTuan.clear();

        mCartBundleListTuan.addAll(cartBundleListTuan);
        mIsPageEnd = cartBundleListTuan.size() < 40;
        Log.e("MARR", "list.size:" + cartBundleListTuan.size());
    }

    /**
     * Applies the footer select-all checkbox state to every item in all three lists.
     */
    private void updateFooterSelectAllCb() {
        // The footer checkbox's state is copied into isStoreCheck ("1" or "0") and isSelected on
        // every store and goods. This runs at the end of every updateView, so a reload while the
        // footer is unchecked deselects everything and empties both id lists.
        boolean isChecked = mFooterSelectAllCb.isChecked();
        for (NewCartBundleItemModel model : mCartBundleList) {
            if (isChecked) {
                model.isStoreCheck="1";
                for (GoodsModel goodsModel : model.list) {
                    goodsModel.isSelected = isChecked;
                }
            } else {
                model.isStoreCheck="0";
                for (GoodsModel goodsModel : model.list) {
                    goodsModel.isSelected = isChecked;
                }
            }
        }

        mBaseAdapter.notifyDataSetChanged();
        for (NewCartBundleItemModel model : mCartBundleListTmh) {
            if (isChecked) {
                model.isStoreCheck="1";
                for (GoodsModel goodsModel : model.list) {
                    goodsModel.isSelected = isChecked;
                }
            } else {
                model.isStoreCheck="0";
                for (GoodsModel goodsModel : model.list) {
                    goodsModel.isSelected = isChecked;
                }
            }
        }
        mBaseAdapterTmh.notifyDataSetChanged();
        for (GoodsModel model : mCartBundleListTuan) {
            if (isChecked) {
                model.isStoreCheck="1";
                model.isSelected=isChecked;
            } else {
                model.isStoreCheck="0";
                model.isSelected=isChecked;
            }
        }

        mBaseAdapterTuan.notifyDataSetChanged();
        if (isChecked) {
            // The flags just set are on the same objects mNewCartBundleModel holds, so getIdsList
            // picks up all error-free goods. ids is then rejoined from the fresh list.
            getIdsList(mNewCartBundleModel);
            getIds();
            updateBottomView();
        } else {
            ids_list.clear();
            goodsId_list.clear();
            updateBottomView();
        }

    }

    /**
     * Starts again from page 0 and shows both the progress dialog and the spinner. The response
     * callback hides both on every path.
     */
    private void loadFirst() {
        mPageNo = 0;
        setProgressDialogShow(true);
        mSwipeRefreshLayout.setRefreshing(true);
        executeApRequest(newCartBundleListReq(mPageNo));
    }

    private void loadNext() {
        if (mIsPageEnd) {
            return;
        }
        // The page number is raised before the request, and nothing resets it when the request
        // fails.
        mPageNo++;
        setProgressDialogShow(true);
        mSwipeRefreshLayout.setRefreshing(true);
        executeApRequest(newCartBundleListReq(mPageNo));
    }

    /**
     * Builds the cart list request. It carries the login token when ISLINE is set and the device
     * token otherwise; pageNo is captured for use by the caller's bookkeeping.
     */
    private ApRequest newCartBundleListReq(int pageNo) {
        HashMap<String, String> formData = new HashMap<String, String>();
        if(ISLINE){
            formData.put("token", SignAnt.getInstance(mActivity).getToken());
        }else{
            formData.put("device_token", PrefAnt.getInstance(mActivity).getDeviceToken());
        }



        final ApRequest request = new ApRequest();
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        request.setUrl(MallApi.getHost()+"&app=all_cart");
        request.setFormData(formData);
        request.setCallback(new IApCallback() {

            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                // Any status other than 200 shows a network error and ends without touching the
                // lists.
                if (apResponse.getStatusCode() != HttpURLConnection.HTTP_OK) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                JSONObject jsonObject = null;

                try {
                    // A body that is not a JSON object ends here and leaves the lists as they
                    // were.
                    jsonObject = new JSONObject(new String(apResponse.getBody()));
                    Log.e("marrdebug","："+new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    setProgressDialogShow(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                if (jsonObject != null) {
                    // An "error" field that is present and non-zero shows the server's "msg".
                    // "error": 0 or no "error" field goes on.
                    if (jsonObject.opt("error") != null && jsonObject.optInt("error") != 0) {
                        ToastUtils.showLong(mActivity, jsonObject.optString("msg"));
                        setProgressDialogShow(false);
                        mSwipeRefreshLayout.setRefreshing(false);
                        return;
                    }

                    // Only "hb" equal to 1 shows the icon; a missing or other value hides it. The
                    // change goes through the handler.
                    if(jsonObject.opt("hb")!=null&&jsonObject.optInt("hb")==1) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                main_image.setVisibility(View.VISIBLE);
                            }
                        });
                    }else{
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                main_image.setVisibility(View.GONE);
                            }
                        });
                    }
                }

                // The "data" object must contain mall, tmh and tuan arrays, since each is read
                // with size() below.
                NewCartBundleModel newCartBundleModel=new Gson().fromJson(jsonObject.optString("data"),NewCartBundleModel.class);
                mNewCartBundleModel = newCartBundleModel;
                // Rebuilds the id lists from the flags as parsed. updateView then reapplies the
                // footer state over them.
                getIdsList(newCartBundleModel);


                // Each section is copied, stored, redrawn and broadcast in turn. The intermediate
                // redraws still show the previous tmh and tuan lists until their turn comes.
                ArrayList<NewCartBundleItemModel> cartBundleList = new ArrayList<NewCartBundleItemModel>();
                if(newCartBundleModel.mall.size()>0){
                    for(int i=0;i<newCartBundleModel.mall.size();i++){
                        cartBundleList.add(newCartBundleModel.mall.get(i));
                    }
                }
                updateCartBundleListData(cartBundleList, true);
                updateView();
                broadcastCartCount();

                // The tmh stores go through the same steps, replacing the previous tmh list.
                ArrayList<NewCartBundleItemModel> cartBundleListTmh = new ArrayList<NewCartBundleItemModel>();
                if(newCartBundleModel.tmh.size()>0){
                    for(int i=0;i<newCartBundleModel.tmh.size();i++){
                        cartBundleListTmh.add(newCartBundleModel.tmh.get(i));
                    }
                }


                updateTmhListData(cartBundleListTmh, true);
                updateView();
                broadcastCartCount();



                // The tuan goods go last, so their count sets mIsPageEnd.
                ArrayList<GoodsModel> cartBundleListTuan = new ArrayList<GoodsModel>();
                if(newCartBundleModel.tuan.size()>0){
                    for(int i=0;i<newCartBundleModel.tuan.size();i++){
                        cartBundleListTuan.add(newCartBundleModel.tuan.get(i));
                    }
                }
                updateTuanListData(cartBundleListTuan);
                updateView();
                broadcastCartCount();


                // Cleared only once all three sections are in place.
                setProgressDialogShow(false);
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                // A timeout leaves the lists unchanged.
                setProgressDialogShow(false);
                mSwipeRefreshLayout.setRefreshing(false);
            }

        });

        return request;
    }

    /**
     * Sums units, not lines, across all three sections and stores the sum in
     * RootActivity.mBuyCarCount: mall quantities "2" and "3" plus one tuan "1" give "6".
     */
    private String getGoodsCount(NewCartBundleModel newCartBundleModel) {

        int totalCount = 0;
        for (NewCartBundleItemModel item : newCartBundleModel.mall) {
            ArrayList<GoodsModel> goodsList = item.list;
            for (GoodsModel goodsModel : goodsList) {
                totalCount += Integer.parseInt(goodsModel.quantity);
            }
        }
        for (NewCartBundleItemModel item : newCartBundleModel.tmh) {
            ArrayList<GoodsModel> goodsList = item.list;
            for (GoodsModel goodsModel : goodsList) {
                totalCount += Integer.parseInt(goodsModel.quantity);
            }
        }
        for (GoodsModel goodsModel : newCartBundleModel.tuan) {
            totalCount += Integer.parseInt(goodsModel.quantity);
        }
        RootActivity.mBuyCarCount = totalCount;
        return String.valueOf(totalCount);
    }

    /**
     * Both id lists are emptied and refilled with selected, error-free goods from the given model.
     * A null model leaves them empty.
     */
    private void getIdsList(NewCartBundleModel newCartBundleModel) {
        ids_list.clear();
        goodsId_list.clear();
        if(newCartBundleModel!=null&&newCartBundleModel.mall.size()>0) {
            for (NewCartBundleItemModel item : newCartBundleModel.mall) {
                ArrayList<GoodsModel> goodsList = item.list;
                for (GoodsModel goodsModel : goodsList) {
                    if((goodsModel.has_error!=null&&goodsModel.has_error.equals("1"))){
                        continue;
                    }
                    if (!goodsModel.isSelected) {
                        continue;
                    }
                    ids_list.add(goodsModel.rec_id);
                    goodsId_list.add(goodsModel.rec_id);
                }
            }
        }
        if(newCartBundleModel!=null&&newCartBundleModel.tmh.size()>0) {
            for (NewCartBundleItemModel item : newCartBundleModel.tmh) {
                ArrayList<GoodsModel> goodsList = item.list;
                for (GoodsModel goodsModel : goodsList) {
                    if((goodsModel.has_error!=null&&goodsModel.has_error.equals("1"))){
                        continue;
                    }
                    if (!goodsModel.isSelected) {
                        continue;
                    }
                    ids_list.add(goodsModel.rec_id);
                    goodsId_list.add(goodsModel.rec_id);
                }
            }
        }
        if(newCartBundleModel!=null&&newCartBundleModel.tuan.size()>0) {
            for (GoodsModel goodsModel : newCartBundleModel.tuan) {
                if((goodsModel.has_error!=null&&goodsModel.has_error.equals("1"))){
                    continue;
                }
                if (!goodsModel.isSelected) {
                    continue;
                }
                // Tuan rec_ids go into ids_list only, so delete and checkout include them while
                // collect does not.
                ids_list.add(goodsModel.rec_id);
            }
        }

    }

    /**
     * Joins ids_list with commas and drops the trailing comma: ["7", "9"] builds "7,9," and
     * becomes "7,9". An empty list gives "".
     */
    private void getIds() {
        int count = ids_list.size();
        if (count > 0) {
            ids = "";
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < count; i++) {
                builder.append(ids_list.get(i));
                builder.append(",");
            }
            int length = builder.toString().length();
            ids = builder.toString().substring(0, length - 1);
        } else {
            ids = "";
        }
    }

    /**
     * Same join as getIds but over goodsId_list; returns the result instead of storing it.
     */
    private String getItemIds(){
        String itemIds="";
        int count=goodsId_list.size();
        if (count > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < count; i++) {
                builder.append(goodsId_list.get(i));
                builder.append(",");
            }
            int length = builder.toString().length();
            itemIds = builder.toString().substring(0, length - 1);
        }
        return itemIds;
    }

    @Override
    public void onClick(View v) {
        // Row controls are told apart by view id. Each control carries its GoodsModel or store
        // model as its view tag.
        switch (v.getId()) {
            // Plus and minus go through goodsQuantityModify, which checks stock and handles a drop
            // below 1.
            case R.id.list_item_cart_bundle_goods_edit_quantity_add_iv: {
                GoodsModel goodsModel = (GoodsModel) v.getTag();
                goodsQuantityAdd(goodsModel);
            }
            break;

            case R.id.list_item_cart_bundle_goods_edit_quantity_sub_iv: {
                GoodsModel goodsModel = (GoodsModel) v.getTag();
                goodsQuantitySub(goodsModel);
            }
            break;

            // This delete icon asks for confirmation first. The delete text below deletes
            // immediately.
            case R.id.list_item_cart_bundle_delete_im: {
                final GoodsModel goods = (GoodsModel) v.getTag();
                AlertDialog alert = new AlertDialog.Builder(mActivity).setTitle("需要删除该商品吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                goodsDelete(goods);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
            break;

            case R.id.list_item_cart_bundle_delete_tv: {

                GoodsModel goodsModel = (GoodsModel) v.getTag();
                goodsDelete(goodsModel);


            }
            break;

            // Updates the id lists for one goods. The view holder's own handling of isSelected
            // decides the totals that updateBottomView shows afterwards.
            case R.id.list_item_cart_bundle_goods_cb: {
                GoodsModel goodsModel = (GoodsModel) v.getTag();
                CheckBox checkBox = (CheckBox) v;
                boolean isChecked=checkBox.isChecked();
                String gid=goodsModel.rec_id;
                if(isChecked){
                    // The indexOf guard keeps each rec_id once, so a second tick of "7" does not
                    // add it again.
                    if(!(ids_list.indexOf(gid)>=0)){
                        ids_list.add(gid);
                    }
                    // isTuanGoods comes first in the condition, so it runs on every tick and
                    // resets hasTuanGood. Tuan goods are kept out of goodsId_list.
                    if(!isTuanGoods(goodsModel)&&!(goodsId_list.indexOf(gid)>=0)){
                        goodsId_list.add(gid);
                    }
                }else{
                    // Unticking a tuan goods clears hasTuanGood. Unticking other goods leaves it
                    // as it was.
                    if(isTuanGoods(goodsModel)){
                        hasTuanGood=false;
                    }
                    if(ids_list.indexOf(gid)>=0){
                        // remove(Object) removes by value, so the String rec_id is matched with
                        // equals, not used as an index.
                        ids_list.remove(gid);
                    }
                    if(goodsId_list.indexOf(gid)>=0){
                        goodsId_list.remove(gid);
                    }
                }
                updateBottomView();
            }
            break;

            // A store header adds or removes every goods of that store in both lists, without the
            // has_error filter getIdsList applies. A tuan goods header changes only ids_list. The
            // checkbox image is set by hand.
            case R.id.layout_buycar_header_cb: {

                CheckBox checkBox = (CheckBox) v;
                Object object = checkBox.getTag();
                if (object instanceof NewCartBundleItemModel) {
                    NewCartBundleItemModel newCartBundleItemModel = (NewCartBundleItemModel) checkBox.getTag();
                    boolean isItemChecked = checkBox.isChecked();
                    if (isItemChecked) {
                         checkBox.setButtonDrawable(R.drawable.ic_checkbox_selected);
                        for(int i=0;i<newCartBundleItemModel.list.size();i++){
                            String gid=newCartBundleItemModel.list.get(i).rec_id;
                            if(!(ids_list.indexOf(gid)>=0)){
                                ids_list.add(gid);
                            }
                            if(!(goodsId_list.indexOf(gid)>=0)){
                                goodsId_list.add(gid);
                            }
                        }
                    } else {
                        checkBox.setButtonDrawable(R.drawable.ic_checkbox_normal);
                        for(int i=0;i<newCartBundleItemModel.list.size();i++){
                            String gid=newCartBundleItemModel.list.get(i).rec_id;
                            if(ids_list.indexOf(gid)>=0){
                                ids_list.remove(gid);
                            }
                            if(goodsId_list.indexOf(gid)>=0){
                                goodsId_list.remove(gid);
                            }
                        }
                    }
                } else if (object instanceof GoodsModel) {
                    GoodsModel goodsModel = (GoodsModel) checkBox.getTag();
                    if (checkBox.isChecked()) {
                         checkBox.setButtonDrawable(R.drawable.ic_checkbox_selected);
                        String gid=goodsModel.rec_id;
                        if(!(ids_list.indexOf(gid)>=0)){
                            ids_list.add(gid);
                        }
                    } else {
                         checkBox.setButtonDrawable(R.drawable.ic_checkbox_normal);
                        String gid=goodsModel.rec_id;
                        if(ids_list.indexOf(gid)>=0){
                            ids_list.remove(gid);
                        }
                    }

                }
                // The totals come from the isSelected flags, not from the id lists changed above.
                updateBottomView();
                break;
            }

            // The line's specs in the spec dialog; its OK sends the picked spec and quantity for
            // the line, and the cart reloads once the server takes them.
            case R.id.list_item_cart_bundle_goods_spec_tv: {
                final GoodsModel goodsModel = (GoodsModel) v.getTag();
                mSpecDialog = new SpecDialog(mActivity, goodsModel.change_spec, new SpecDialog.OnSpecDialogClickListener() {
                    @Override
                    public void onDialogClicked(View view) {
                        HashMap<String, String> param = (HashMap<String, String>) view.getTag();
                        GoodsModel picked = new GoodsModel();
                        picked.rec_id = goodsModel.rec_id;
                        picked.spec_id = param.get("spec_id");
                        picked.quantity = param.get("quantity");
                        mSpecDialog.dismiss();
                        setProgressDialogShow(true);
                        executeApRequest(newCartUpdateSpecReq(SignAnt.getInstance(mActivity).getToken(), picked));
                    }
                });
                mSpecDialog.show();
            }
            break;

            // Opens goods detail when goods_id is set, otherwise group-buy detail when group_id is
            // set. With neither set the tap does nothing.
            case R.id.list_item_cart_bundle_goods_image_iv: {
                GoodsModel goodsModel = (GoodsModel) v.getTag();
                if (goodsModel.goods_id != null && !goodsModel.goods_id.equals("")) {
                    openGoodsDetail(goodsModel);
                } else if (goodsModel.group_id != null && !goodsModel.group_id.equals("")) {
                    openGroupBuyGoodsDetail(goodsModel);
                }

            }
            break;
            default:
                break;
        }
    }

    /**
     * Matches on item_id against the tuan list and records the answer in hasTuanGood as a side
     * effect. The last call wins: ticking a tuan goods and then a mall goods leaves it false.
     */
    private boolean isTuanGoods(GoodsModel goodsModel){
        hasTuanGood=false;
        for(GoodsModel model:mCartBundleListTuan){
            if(goodsModel.item_id.equals(model.item_id)){
                hasTuanGood=true;
                break;
            }
        }
        return hasTuanGood;
    }
    /**
     * The quantity string is parsed, so a non-numeric value throws before any request is made.
     */
    private void goodsQuantityAdd(GoodsModel goodsModel) {
        String quantity = goodsModel.quantity;
        int count = Integer.parseInt(quantity) + 1;
        goodsQuantityModify(goodsModel, count);
    }

    private void goodsQuantitySub(GoodsModel goodsModel) {
        String quantity = goodsModel.quantity;
        int count = Integer.parseInt(quantity) - 1;
        goodsQuantityModify(goodsModel, count);
    }

    /**
     * Stock comes from the change_spec entry whose spec_id matches the goods; with no match it
     * stays 0. Example: stock "5" and quantity "4": adding gives 5 and is sent, adding again gives
     * 6 and only shows a toast.
     */
    private void goodsQuantityModify(final GoodsModel goods, int count) {
        int stock = 0;
        for (SpecModel specModel : goods.change_spec) {

            if (specModel.spec_id.equals(goods.spec_id)) {
                stock = Integer.parseInt(specModel.stock);
                break;
            }
        }
        // Going below 1 offers deletion rather than sending a quantity of 0.
        if (count < 1) {
            AlertDialog alert = new AlertDialog.Builder(mActivity).setTitle("需要删除该商品吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            goodsDelete(goods);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else if (count <= stock) {
            // The new quantity is written to the model before the request. Success keeps it, and
            // every failure path reloads the cart, which brings back the server's value.
            goods.quantity = String.valueOf(count);
            goodsQuantityModify(goods);
        } else {
            ToastUtils.showLong(mActivity, "购买数量不能大于库存");
        }
    }

    /**
     * Sends a single rec_id to the same drop request that the bulk delete uses.
     */
    private void goodsDelete(GoodsModel goodsModel) {
        setProgressDialogShow(true);
        mSwipeRefreshLayout.setRefreshing(true);
        executeApRequest(newCartDeleteGoodsReq(SignAnt
                .getInstance(mActivity).getToken(), goodsModel.rec_id));
    }

    /**
     * The ids form field takes one rec_id or a comma-joined list. Success reloads the whole cart
     * instead of removing rows locally.
     */
    private ApRequest newCartDeleteGoodsReq(String token, String recId) {
        HashMap<String, String> formData = new HashMap<String, String>();
        if(ISLINE){
            formData.put("token", token);
        }else{
            formData.put("device_token", PrefAnt.getInstance(mActivity).getDeviceToken());
        }


        formData.put("ids", recId);

        final ApRequest request = new ApRequest();
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        request.setUrl(MallApi.getHost()+"&app=all_cart&act=drop");
        request.setFormData(formData);
        request.setCallback(new IApCallback() {

            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                if (apResponse.getStatusCode() != HttpURLConnection.HTTP_OK) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    setProgressDialogShow(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                if (jsonObject.opt("error") != null && jsonObject.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, jsonObject.optString("msg"));
                    setProgressDialogShow(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                setProgressDialogShow(false);
                mSwipeRefreshLayout.setRefreshing(false);
                updateData();
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
                mSwipeRefreshLayout.setRefreshing(false);
            }

        });

        return request;
    }

    /**
     * Always sends the login token, never the device token, and the item_ids taken from
     * goodsId_list.
     */
    private ApRequest newCartCollectGoodsReq(String token, String itemIds) {
        HashMap<String, String> formData = new HashMap<String, String>();
        formData.put("token", token);

        formData.put("item_ids", itemIds);

        final ApRequest request = new ApRequest();
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        request.setUrl(MallApi.getHost()+"&app=all_cart&act=new_collect");
        request.setFormData(formData);
        request.setCallback(new IApCallback() {

            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                if (apResponse.getStatusCode() != HttpURLConnection.HTTP_OK) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An error response with an empty "msg" falls back to the "nothing selected"
                // toast.
                if (jsonObject != null&&
                        (jsonObject.opt("error") != null && jsonObject.optInt("error") != 0)) {
                    if(!jsonObject.optString("msg").equals("")){
                        ToastUtils.showLong(mActivity, jsonObject.optString("msg"));
                    }else{
                        ToastUtils.showLong(mActivity, "请选择商品");
                    }

                    setProgressDialogShow(false);
                    return;
                }

                // Success shows a confirmation toast and reloads the cart.
                setProgressDialogShow(false);
                mSwipeRefreshLayout.setRefreshing(false);
                ToastUtils.showLong(mActivity, "已收藏");
                updateData();
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
            }

        });

        return request;
    }

    /**
     * Uses the quantity already written to the model by goodsQuantityModify.
     */
    private void goodsQuantityModify(GoodsModel goods) {
        setProgressDialogShow(true);
        mSwipeRefreshLayout.setRefreshing(true);
        executeApRequest(newCartUpdateGoodsQuantityReq(SignAnt
                        .getInstance(mActivity).getToken(), goods.spec_id, goods.quantity,
                goods.rec_id));
    }

    /**
     * Form keys embed the rec_id: rec_id "88" with quantity "4" sends rec[88][spec_id]=<spec> and
     * rec[88][quantity]=4.
     */
    private ApRequest newCartUpdateGoodsQuantityReq(String token, String specId,
                                                    String quantity, String recid) {
        HashMap<String, String> formData = new HashMap<String, String>();
        if(ISLINE){
            formData.put("token", token);
        }else{
            formData.put("device_token", PrefAnt.getInstance(mActivity).getDeviceToken());
        }


        formData.put("rec[" + recid + "][spec_id]", specId);
        formData.put("rec[" + recid + "][quantity]", quantity);

        final ApRequest request = new ApRequest();
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        request.setUrl(MallApi.getHost()+"&app=all_cart&act=update_spec");
        request.setFormData(formData);
        request.setCallback(new IApCallback() {

            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                // Every failure path calls updateData, so the locally raised or lowered quantity
                // is replaced by the server's.
                if (apResponse.getStatusCode() != HttpURLConnection.HTTP_OK) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    updateData();
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    setProgressDialogShow(false);
                    updateData();
                    return;
                }
                if (jsonObject.opt("error") != null && jsonObject.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, jsonObject.optString("msg"));
                    setProgressDialogShow(false);
                    updateData();
                    return;
                }

                // Success redraws from the local values without fetching the cart again. The
                // broadcast counts lines, which a quantity change does not alter.
                setProgressDialogShow(false);
                mSwipeRefreshLayout.setRefreshing(false);
                updateView();
                broadcastCartCount();
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
                mSwipeRefreshLayout.setRefreshing(false);
                updateData();
            }

        });

        return request;
    }

    private void openGoodsDetail(GoodsModel goodsModel) {

        Intent intent = new Intent();
        intent.setClass(mActivity, GoodsDetailActivity.class);
        // The detail screen receives the whole GoodsModel under "goods"; the group-buy screen
        // below uses "group_goods".
        intent.putExtra("goods", goodsModel);
        startActivity(intent);

    }

    private void openGroupBuyGoodsDetail(GoodsModel goodsModel) {

        Intent intent = new Intent();
        intent.setClass(mActivity, GroupbuyGoodsDetailActivity.class);
        intent.putExtra("group_goods", goodsModel);
        startActivity(intent);

    }

    /**
     * Broadcasts the number of goods lines, not units: two stores with 3 and 1 goods plus 2 tuan
     * goods send 6.
     */
    private void broadcastCartCount() {
        int count = getQuantityInCart(mCartBundleList);
        int counttmh=getQuantityInCart(mCartBundleListTmh);
        int countTuan=getQuantityInCartTuan(mCartBundleListTuan);
        Intent intent = new Intent();
        intent.setAction("com.alritro.lvyoumall.action.cart.update");
        intent.putExtra("cart.count", count+counttmh+countTuan);
        mActivity.sendBroadcast(intent);
    }

    private void checkout() {
        if (SignAnt.getInstance(mActivity).isLogin()) {
            // Rebuilds the selection from mNewCartBundleModel's flags before joining, so goods
            // ticked through the row checkboxes are included. Logged-out users get the login
            // dialog instead.
            getIdsList(mNewCartBundleModel);
            getIds();
            if (ids.equals("")) {
                ToastUtils.showShort(getActivity(), "请选择商品");
            } else {
                Intent intent = new Intent();
                intent.setClass(mActivity, OrderInsertConfirmActivity.class);
                // The order confirmation screen receives the comma-joined rec_ids under
                // "cart_bundle_ids".
                intent.putExtra("cart_bundle_ids", ids);
                startActivity(intent);
            }

        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            DialogUtils.login(mActivity);
        }
    }

    /**
     * Builds stores that hold only their selected goods. It assigns the filtered list back to each
     * store model, so those objects in mCartBundleList lose their unselected goods: a store with
     * goods A and B, only A selected, keeps just A.
     */
    private ArrayList<NewCartBundleItemModel> getSelectedCartBundleList() {
        ArrayList<NewCartBundleItemModel> list = new ArrayList<NewCartBundleItemModel>();
        if (mCartBundleList.size() > 0) {
            for (NewCartBundleItemModel itemModel : mCartBundleList) {
                ArrayList<GoodsModel> list2 = new ArrayList<GoodsModel>();
                for (GoodsModel goodsModel : itemModel.list) {
                    if (goodsModel.isSelected) {
                        list2.add(goodsModel);
                    }
                }
                if (list2.size() > 0) {
                    itemModel.list = list2;
                    list.add(itemModel);
                }
            }
        }
        return list;
    }

    /**
     * Same filtering for tmh stores, with the same in-place assignment.
     */
    private ArrayList<NewCartBundleItemModel> getSelectedCartBundleListTmh() {
        ArrayList<NewCartBundleItemModel> list = new ArrayList<NewCartBundleItemModel>();
        if (mCartBundleListTmh.size() > 0) {
            for (NewCartBundleItemModel itemModel : mCartBundleListTmh) {
                ArrayList<GoodsModel> list2 = new ArrayList<GoodsModel>();
                for (GoodsModel goodsModel : itemModel.list) {
                    if (goodsModel.isSelected) {
                        list2.add(goodsModel);
                    }
                }
                if (list2.size() > 0) {
                    itemModel.list = list2;
                    list.add(itemModel);
                }
            }
        }
        return list;
    }

    /**
     * Returns the selected tuan goods; no nested lists are changed here.
     */
    private ArrayList<GoodsModel> getSelectedCartBundleListTuan() {
        ArrayList<GoodsModel> list = new ArrayList<GoodsModel>();
        if (mCartBundleListTuan.size() > 0) {
            for (GoodsModel itemModel : mCartBundleListTuan) {

                if (itemModel.isSelected) {
                    list.add(itemModel);
                }

            }
        }
        return list;
    }

    /**
     * Sets the mode, copies it into the tagged model, then redraws all three lists so the rows can
     * show their edit controls.
     */
    protected void editModeOn(View view) {
        mMode = 1;
        updateMode(view);
        updatePageListView();
        updatePageListViewTmh();
        updatePageListViewTuan();
    }

    protected void editModeOff(View view) {
        mMode = 0;
        updateMode(view);
        updatePageListView();
        updatePageListViewTmh();
        updatePageListViewTuan();
    }

    /**
     * A store tag switches all of its goods; a goods tag switches only that goods. Any other tag
     * changes nothing.
     */
    private void updateMode(View view) {
        Object object = view.getTag();
        if (object instanceof NewCartBundleItemModel) {
            NewCartBundleItemModel item = (NewCartBundleItemModel) object;
            for (GoodsModel goods : item.list) {
                goods.cartEditMode = mMode;
            }
        } else if (object instanceof GoodsModel) {
            GoodsModel goods = (GoodsModel) object;
            goods.cartEditMode = mMode;
        }
    }

    /**
     * Any broadcast with the sign action clears all three lists and redraws.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            onSignout();
        }

    }

    /**
     * Empties the three lists and redraws. mNewCartBundleModel is kept, so if the footer checkbox
     * is checked, updateView's select-all step refills the id lists from it.
     */
    private void onSignout() {
        mCartBundleList.clear();
        mCartBundleListTmh.clear();
        mCartBundleListTuan.clear();
        updateView();
    }

    /**
     * Sums each row's height, measured unconstrained (measure(0, 0) is UNSPECIFIED both ways),
     * plus the dividers between rows. Three rows of 100, 120 and 80 px with a 2 px divider give
     * 300 + 2 × 2 = 304.
     */
    private void setPageListViewHeight(PageListView pageListView, BaseAdapter adapter) {

        if (adapter == null) {

            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = adapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listViewItem = adapter.getView(i, null, pageListView); // 计算子项View 的宽高
            listViewItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listViewItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = pageListView.getLayoutParams();

        params.height = totalHeight
                + (pageListView.getDividerHeight() * (adapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度

        pageListView.setLayoutParams(params);
    }


    /**
     * Same sum as the overload above, plus extraHeightDp converted to pixels by Utils.dp2px.
     */
    private void setPageListViewHeight(PageListView pageListView, BaseAdapter adapter, int extraHeightDp) {

        if (adapter == null) {

            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = adapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listViewItem = adapter.getView(i, null, pageListView); // 计算子项View 的宽高
            listViewItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listViewItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = pageListView.getLayoutParams();

        params.height = totalHeight
                + (pageListView.getDividerHeight() * (adapter.getCount() - 1))
                + Utils.dp2px(mActivity, extraHeightDp);
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度

        pageListView.setLayoutParams(params);
    }

    /**
     * Takes either a store, sending every goods it holds, or a single goods. The spinner starts as
     * soon as the request is built, and only the login token is sent.
     */
    private ApRequest newCartUpdateSpecReq(String token, Object object) {
        mSwipeRefreshLayout.setRefreshing(true);
        HashMap<String, String> formData = new HashMap<String, String>();

        formData.put("token", token);
        if (object instanceof NewCartBundleItemModel) {
            NewCartBundleItemModel cartBundleItemModel = (NewCartBundleItemModel) object;
            for (GoodsModel goodsModel : cartBundleItemModel.list) {
                String rec_id = goodsModel.rec_id;
                String spec_id = goodsModel.spec_id;
                String quantity = goodsModel.quantity;
                Log.d("spec_id", "spec_id" + goodsModel.spec_id);
                formData.put("rec[" + rec_id + "][spec_id]", spec_id);
                formData.put("rec[" + rec_id + "][quantity]", quantity);
            }
        } else if (object instanceof GoodsModel) {
            GoodsModel goodsModel = (GoodsModel) object;
            String rec_id = goodsModel.rec_id;
            String spec_id = goodsModel.spec_id;
            String quantity = goodsModel.quantity;
            formData.put("rec[" + rec_id + "][spec_id]", spec_id);
            formData.put("rec[" + rec_id + "][quantity]", quantity);
        }

        final ApRequest request = new ApRequest();
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        request.setUrl(MallApi.getHost()+"&app=all_cart&act=update_spec");
        request.setFormData(formData);
        request.setCallback(new IApCallback() {

            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                if (apResponse.getStatusCode() != HttpURLConnection.HTTP_OK) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    setProgressDialogShow(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                if (jsonObject.opt("error") != null && jsonObject.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, jsonObject.optString("msg"));
                    setProgressDialogShow(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                setProgressDialogShow(false);
                mSwipeRefreshLayout.setRefreshing(false);
                // Reloads by sending the list request directly with the current page rather than
                // through loadFirst, so the progress dialog is not shown again. The broadcast just
                // after it counts the lists as they were before the reload.
                executeApRequest(newCartBundleListReq(mPageNo));
                broadcastCartCount();
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
                mSwipeRefreshLayout.setRefreshing(false);
            }

        });

        return request;
    }

}
