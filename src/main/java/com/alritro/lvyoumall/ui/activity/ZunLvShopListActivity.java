/*
 * Shows a paged, sortable grid of goods for the identity id passed in the launching intent, topped
 * by a header with a banner image and four sort tabs. onCreate builds the views and calls
 * loadFirst; scrolling to the last item calls loadNext for the next 40-item page. Each response is
 * checked for HTTP status, parseable JSON and an error field, then parsed on a background task
 * into goods plus a current-team record. onPostExecute replaces or extends mGoodsList, records the
 * page and redraws. mIsLoading, mPageNo and mIsPageEnd are shared between the scroll trigger and
 * the callbacks and decide whether another page may be requested.
 */
package com.alritro.lvyoumall.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.obtalio.fhbaseadapter.FHBaseAdapter;
import com.obtalio.lib.widget.pageview.LoadingFooter;
import com.obtalio.lib.widget.pageview.OnLastItemVisibleListener;
import com.obtalio.lib.widget.pageview.PageStaggeredGridView;
import com.alritro.lvyoumall.JavaBean.CurrentTeam;
import com.alritro.lvyoumall.JavaBean.ZunLvGood;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.GlobalData;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.model.SaleModel;
import com.alritro.lvyoumall.ui.viewholder.ZunLvSaleViewHolder;
import com.alritro.lvyoumall.util.GsonTools;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.TaskUtils;
import com.alritro.machao.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZunLvShopListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sort modes held in mOrderby: newGoodsListReq turns each into the request's order string, and
     * updateToolBar turns it into the visible tab indicator.
     */
    public static final int ORDERBY_DEFAULT = 0;
    public static final int ORDERBY_SALES_DESC = 1;
    public static final int ORDERBY_PRICE_DESC = 2;
    public static final int ORDERBY_PRICE_ASC = 3;
    public static final int ORDERBY_ADD_TIME_DESC = 4;

    /**
     * Package-private so the generated ZunLvShopListActivity_ViewBinding can assign it directly
     * during ButterKnife.bind.
     */
    @BindView(R.id.sale_detail_srl)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.sale_detail_pgv)
    PageStaggeredGridView mPageStaggeredGridView;

    /**
     * The header views are looked up by hand in initHeaderView rather than bound, because they
     * live in a separately inflated header layout, not in the content view.
     */
    View mHeaderView;

    TextView mTitleBarTitleTv;

    ImageView mImageIv;
    TextView mSaleDetailComprehensiveTv;
    View mComprehensiveV;
    TextView mSaleDetailPriceDownTv;
    View mPriceDownV;
    TextView mSaleDetailPriceUpTv;
    View mPriceUpV;
    TextView mSaleDetailSalesCountTv;
    View mCountV;


    private FHBaseAdapter mBaseAdapter;

    /**
     * Current sort mode; every reload sends it, so changing it and calling updateData restarts the
     * list from page 0 in the new order.
     */
    private int mOrderby = ORDERBY_DEFAULT;
    /**
     * Index of the last page that loaded successfully; it only advances in onPostExecute, so a
     * failed next-page request retries the same page on the next scroll.
     */
    private int mPageNo = 0;
    /**
     * Set when a response returns fewer than 40 goods; stops loadNext and switches the footer to
     * TheEnd.
     */
    private boolean mIsPageEnd = false;
    /**
     * Raised before each request and cleared on every response path and on timeout; loadNext
     * refuses to start while it is set.
     */
    private boolean mIsLoading = false;


    private ZunLvGood mSale = new ZunLvGood();
    /**
     * The same list instance is handed to the adapter, so changes here become visible after
     * mBaseAdapter.notifyDataSetChanged.
     */
    private ArrayList<ZunLvGood> mGoodsList = new ArrayList<ZunLvGood>();
    private ArrayList<SaleModel> mItemList = new ArrayList<SaleModel>();

    private String identity_id;
    /**
     * Filled from the "current_team" object of each successful response; stays null until then,
     * and the header tap does nothing while it is null.
     */
    private CurrentTeam currentTeam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read with the IDENTITY_ID key and sent as the identity_id form field of every page
        // request.
        identity_id = this.getIntent().getStringExtra(IDENTITY_ID);

        // initView must run before updateView, which uses the title TextView, the header image and
        // the adapter that initView creates.
        initView();
        updateView();

        updateData();
    }

    private void initView() {
        setContentView(R.layout.activity_sale_detail);
        // Must follow setContentView, because the binding looks up the swipe layout and grid by id
        // in the window's views.
        ButterKnife.bind(mActivity);

        initTitleBar();
        initSwipeRefreshLayout();
        initPageGridView();
    }


    private void initTitleBar() {
        // title
        View titleBarV = mActivity.findViewById(R.id.title_bar);
        mTitleBarTitleTv = (TextView) titleBarV.findViewById(R.id.title_bar_title_tv);

        // action
        ImageView backIv = (ImageView) titleBarV.findViewById(R.id.title_bar_icon_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initToolBar() {
        // The four TextViews come from the header layout, so initHeaderView has to run first or
        // these calls hit null fields.
        mSaleDetailSalesCountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOrderbySalesCount();
            }
        });

        mSaleDetailPriceUpTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOrderbyPriceUp();
            }
        });

        mSaleDetailPriceDownTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOrderbyPriceDown();
            }
        });

        mSaleDetailComprehensiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOrderbyComprehensive();
            }
        });
    }

    private void initSwipeRefreshLayout() {
        // Pull-to-refresh reloads from page 0, keeping the current sort mode.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateData();
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    private void initPageGridView() {
        initHeaderView();
        // Header first, then toolbar: the toolbar listeners attach to views the header inflation
        // has just found.
        initToolBar();

        mBaseAdapter = new FHBaseAdapter(mActivity, mGoodsList, ZunLvSaleViewHolder.class, this);
        mPageStaggeredGridView.setAdapter(mBaseAdapter);

        mPageStaggeredGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The code treats position 0 as the header banner, whose target depends on the
                // current team record; other positions are goods cells.
                if(position == 0){
                    if(currentTeam == null){
                        return;
                    }
                    // Flag 1 opens the goods detail for the id in param, flag 2 opens
                    // identity_pic_link as a web page, and any other flag does nothing.
                    if(currentTeam.flag == 1){
                        GoodsModel good = new GoodsModel();
                        good.goods_id = currentTeam.param;
                        openGoodsDetail(good);
                    }else if(currentTeam.flag == 2){
                        openWeb(currentTeam.identity_pic_link,"");
                    }
                }else{
                    // The item comes from the grid's own adapter, so the clicked position is used
                    // as is rather than shifted for the header.
                    ZunLvGood good = ((ZunLvGood) parent.getAdapter().getItem(position));
                    GoodsModel goodsModel = new GoodsModel();
                    goodsModel.goods_id = good.goods_id;

                    openGoodsDetail(goodsModel);
                }
            }
        });
        // Fires on every scroll to the end; loadNext's flag checks keep it from issuing duplicate
        // or past-the-end requests.
        mPageStaggeredGridView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadNext();
            }
        });
    }

    private void initHeaderView() {
        mHeaderView = LayoutInflater.from(mActivity).inflate(R.layout.recycler_header_zunlv, null);

        mImageIv = (ImageView) mHeaderView.findViewById(R.id.sale_detail_image_iv);

        mSaleDetailComprehensiveTv = (TextView) mHeaderView.findViewById(R.id.sale_detail_comprehensive_tv);
        mSaleDetailPriceDownTv = (TextView) mHeaderView.findViewById(R.id.sale_detail_price_down_tv);
        mSaleDetailPriceUpTv = (TextView) mHeaderView.findViewById(R.id.sale_detail_price_up_tv);
        mSaleDetailSalesCountTv = (TextView) mHeaderView.findViewById(R.id.sale_detail_count_tv);

        mComprehensiveV = mHeaderView.findViewById(R.id.sale_detail_comprehensive_v);
        mPriceDownV = mHeaderView.findViewById(R.id.sale_detail_price_down_v);
        mPriceUpV = mHeaderView.findViewById(R.id.sale_detail_price_up_v);
        mCountV = mHeaderView.findViewById(R.id.sale_detail_count_v);

        mPageStaggeredGridView.addHeaderView(mHeaderView);
    }


    /**
     * Banner image URL taken from the current team record in the background parse; null until the
     * first successful response.
     */
    String identity_pic = null;

    private void updateView() {

        // Called again after every page load, so the banner follows the latest identity_pic.
        ImageLoader.getInstance().displayImage(identity_pic, mImageIv, GlobalData.sDisplayImageOptions);

        updateTitleBar();
        updatePageGridView();
    }

    private void updateTitleBar() {
        String title = "尊驴商品";
        mTitleBarTitleTv.setText(title);
    }

    private void updatePageGridView() {
        mBaseAdapter.notifyDataSetChanged();
        // The footer shows TheEnd once the last page arrived short, otherwise Idle so another
        // scroll can trigger loadNext.
        if (mIsPageEnd) {
            mPageStaggeredGridView.setState(LoadingFooter.State.TheEnd);
        } else {
            mPageStaggeredGridView.setState(LoadingFooter.State.Idle);
        }
    }

    private void updateData() {
        loadFirst();
    }


    /**
     * On the first page the list is replaced; later pages are appended in the order the server
     * returned them.
     */
    private void updateGoodsListData(ArrayList<ZunLvGood> goodsList, boolean isFirstPage) {
        if (isFirstPage) {
            mGoodsList.clear();
        }
        mGoodsList.addAll(goodsList);
        // 40 is the page size the request asks for: a page of 40 means more may follow, while for
        // example 25 means this was the last.
        mIsPageEnd = goodsList.size() < 40 ? true : false;
    }

    private void loadFirst() {
        // Resets to page 0 without checking mIsLoading, so a refresh or sort change always sends a
        // fresh request.
        mPageNo = 0;
        mIsLoading = true;
        setProgressDialogShow(true);
        // mPageNo is not changed here for later pages; loadNext asks for mPageNo + 1 and the
        // callback stores that number only on success.
        executeApRequest(newGoodsListReq(identity_id,mPageNo, mOrderby));
    }

    private void loadNext() {
        if (mIsPageEnd || mIsLoading) {
            return;
        }
        mIsLoading = true;
        setProgressDialogShow(true);
        executeApRequest(newGoodsListReq(identity_id,mPageNo + 1, mOrderby));
    }

    /**
     * Builds a POST for one page of goods; pageNo is final because the callbacks use it to decide
     * between replacing and appending and to update mPageNo.
     */
    private ApRequest newGoodsListReq(String identity_id, final int pageNo, int orderby) {

        String order = "";

        // Each sort constant selects the order string sent to the server; an unknown value sends
        // an empty order.
        switch (orderby) {
            case ORDERBY_DEFAULT:
                order = "z_d";
                break;
            case ORDERBY_SALES_DESC:
                order = "sales_desc";
                break;
            case ORDERBY_PRICE_DESC:
                order = "price_asc";
                break;
            case ORDERBY_PRICE_ASC:
                order = "price_desc";
                break;
            case ORDERBY_ADD_TIME_DESC:
                order = "add_time desc";
                break;
        }

        HashMap<String, String> formData = new HashMap<String, String>();
        formData.put("token", SignAnt.getInstance(mActivity).getToken());
        formData.put("order", order);
        formData.put("identity_id", identity_id);

        ApRequest apReq = new ApRequest();
        // The offset is pageNo times the page size of 40, so page 0 starts at 0 and page 2 starts
        // at 80.
        apReq.setUrl(MallApi.getHost() + "&app=zunlv" + "&act= zunlv_goods&size=40&offset=" + (pageNo * 40));
        apReq.setMethod(ApRequest.HTTP_METHOD.POST);
        apReq.setFormData(formData);
        apReq.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                int statusCode = apResponse.getStatusCode();
                // Each failure path clears the loading flag, the progress dialog and the refresh
                // spinner, so the user can retry by pulling or scrolling.
                if (statusCode != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    mIsLoading = false;
                    setProgressDialogShow(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A body that is not valid JSON leaves jsonObject null and is reported like a
                // network error.
                if (jsonObject == null) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    mIsLoading = false;
                    setProgressDialogShow(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                // A response with no "error" key, or with error 0, is treated as success; any
                // other value shows the server's msg text.
                if (jsonObject.opt("error") != null && jsonObject.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, jsonObject.optString("msg"));
                    mIsLoading = false;
                    setProgressDialogShow(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                final JSONObject finalJson = jsonObject;
                // Parsing runs off the UI thread; only onPostExecute touches the list and views.
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {

                        // 获取 json 对象
                        JSONObject data = finalJson.optJSONObject("data");
                        // Expects data.goods as a JSON array of goods and data.current_team as an
                        // object; each is turned back into a string and passed through GsonTools.
                        ArrayList<ZunLvGood> goodsList = GsonTools.fromJsonList(data.optJSONArray("goods").toString(), ZunLvGood.class);

                        JSONObject currentTeam_json = data.optJSONObject("current_team");
                        currentTeam = GsonTools.fromGsonToBean(currentTeam_json.toString() , CurrentTeam.class);
                        identity_pic = currentTeam.identity_pic;
                        return goodsList;
                    }

                    @Override
                    protected void onPostExecute(Object obj) {
                        super.onPostExecute(obj);
                        // 填入 model
                        updateGoodsListData((ArrayList<ZunLvGood>) obj, pageNo == 0 ? true : false);
                        // The page number is recorded only now, after the data is merged, so the
                        // next loadNext asks for the page after this one.
                        mPageNo = pageNo;
                        mIsLoading = false;
                        setProgressDialogShow(false);
                        mSwipeRefreshLayout.setRefreshing(false);
                        updateView();
                    }
                });
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                mIsLoading = false;
                setProgressDialogShow(false);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        return apReq;
    }

    private void openGoodsDetail(GoodsModel goods) {
        if (goods == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(mActivity, GoodsDetailActivity.class);
        // GoodsDetailActivity receives only a GoodsModel carrying goods_id under the "goods"
        // extra.
        intent.putExtra("goods", goods);
        startActivity(intent);
    }

    /**
     * Each toggle sets a sort mode, moves the tab indicator and reloads from page 0.
     */
    private void toggleOrderbySalesCount() {
        mOrderby = ORDERBY_SALES_DESC;
        updateToolBar();
        updateData();
    }

    private void toggleOrderbyPriceUp() {
        mOrderby = ORDERBY_PRICE_DESC;
        updateToolBar();
        updateData();
    }

    private void toggleOrderbyPriceDown() {
        mOrderby = ORDERBY_PRICE_ASC;
        updateToolBar();
        updateData();
    }

    private void toggleOrderbyComprehensive() {
        mOrderby = ORDERBY_DEFAULT;
        updateToolBar();
        updateData();
    }

    private void updateToolBar() {
        // Every case clears the compound drawables of all four tabs; the first four cases then
        // show only the underline view of the chosen tab.
        switch (mOrderby) {
            case ORDERBY_DEFAULT:
                mSaleDetailComprehensiveTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSaleDetailPriceUpTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSaleDetailPriceDownTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSaleDetailSalesCountTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                mComprehensiveV.setVisibility(View.VISIBLE);
                mCountV.setVisibility(View.INVISIBLE);
                mPriceUpV.setVisibility(View.INVISIBLE);
                mPriceDownV.setVisibility(View.INVISIBLE);

                break;
            case ORDERBY_SALES_DESC:
                mSaleDetailComprehensiveTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSaleDetailPriceUpTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSaleDetailPriceDownTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSaleDetailSalesCountTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                mComprehensiveV.setVisibility(View.INVISIBLE);
                mCountV.setVisibility(View.VISIBLE);
                mPriceUpV.setVisibility(View.INVISIBLE);
                mPriceDownV.setVisibility(View.INVISIBLE);
                break;
            case ORDERBY_PRICE_DESC:

                mSaleDetailComprehensiveTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSaleDetailPriceUpTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSaleDetailPriceDownTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSaleDetailSalesCountTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);


                mComprehensiveV.setVisibility(View.INVISIBLE);
                mCountV.setVisibility(View.INVISIBLE);
                mPriceUpV.setVisibility(View.VISIBLE);
                mPriceDownV.setVisibility(View.INVISIBLE);
                break;
            case ORDERBY_PRICE_ASC:
                mSaleDetailComprehensiveTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSaleDetailPriceUpTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSaleDetailPriceDownTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSaleDetailSalesCountTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                mComprehensiveV.setVisibility(View.INVISIBLE);
                mCountV.setVisibility(View.INVISIBLE);
                mPriceUpV.setVisibility(View.INVISIBLE);
                mPriceDownV.setVisibility(View.VISIBLE);
                break;
            // This mode has no tab in the header, so only the drawables are cleared and the
            // indicators keep their previous visibility.
            case ORDERBY_ADD_TIME_DESC:
                mSaleDetailComprehensiveTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSaleDetailPriceUpTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSaleDetailPriceDownTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSaleDetailSalesCountTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }
    }

    /**
     * 打开 Web 链接
     *
     * @param link_url
     */
    private void openWeb(String link_url, String page_name) {
        System.out.println(link_url);
        Intent intent = new Intent();
        // The banner caller passes an empty page_name.
        intent.putExtra("link_url", link_url);
        intent.putExtra("page_name", page_name);
        intent.setClass(mActivity, WebActivity.class);
        startActivity(intent);
    }

    /**
     * Intent extra key under which callers must supply the identity id that scopes the goods list.
     */
    public static final String IDENTITY_ID = "identity_id";

    /**
     * The activity is handed to FHBaseAdapter as its click listener; the empty body means clicks
     * routed here do nothing.
     */
    @Override
    public void onClick(View v) {

    }
}
