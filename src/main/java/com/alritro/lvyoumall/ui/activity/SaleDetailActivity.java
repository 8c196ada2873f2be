/*
 * Shows one flash-sale session: a header with the session image, brand logo, label and name, four
 * sort labels, and below it a staggered grid of goods fetched 40 at a time from the mall API.
 * onCreate builds the views, reads the session from the launch intent or saved state, draws once,
 * then requests page 0. Pull-to-refresh and every sort tap also restart from page 0, while
 * reaching the last grid item asks for the next page. Each response is parsed on a background task
 * and merged in onPostExecute, which also refreshes the header from the first returned session
 * item and sets the footer to TheEnd or Idle. mPageNo, mIsPageEnd and mOrderby are the shared
 * paging state read by the request builder and the load methods.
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
import com.google.gson.Gson;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.GlobalData;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.model.SaleModel;
import com.alritro.lvyoumall.ui.viewholder.GoodsSaleViewHolder;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.TaskUtils;
import com.alritro.machao.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特卖专场
 */
public class SaleDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Activity Parms
     */
    public static final String ARG_SALE = "sale";
    /**
     * default orderby sort
     */
    public static final int ORDERBY_DEFAULT = 0;
    /**
     * Sort codes kept in mOrderby; newGoodsListReq turns each into the order string sent to the
     * server, and updateToolBar chooses the indicator to show for it.
     */
    public static final int ORDERBY_SALES_DESC = 1;
    public static final int ORDERBY_PRICE_DESC = 2;
    public static final int ORDERBY_PRICE_ASC = 3;
    public static final int ORDERBY_ADD_TIME_DESC = 4;


    /**
     * Filled by ButterKnife.bind in initView, so they are null until then and must be set before
     * initSwipeRefreshLayout and initPageGridView run.
     */
    @BindView(R.id.sale_detail_srl)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.sale_detail_pgv)
    PageStaggeredGridView mPageStaggeredGridView;

    /** --------- page view ------------ **/
    // view
    View mHeaderView;
    /**
     * Found by id inside the inflated header in initHeaderView, not bound from the activity
     * layout, so they stay null until initPageGridView has run.
     */
    ImageView mImageIv;
    ImageView mBrandIv;
    TextView mTimeTv;
    TextView mBriefTv;
    /**
     * Sort labels that receive the tap listeners in initToolBar.
     */
    TextView mSaleDetailComprehensiveTv;
    TextView mSaleDetailPriceDownTv;
    TextView mSaleDetailPriceUpTv;
    TextView mSaleDetailSalesCountTv;
    /**
     * Indicator views; updateToolBar makes one visible for each sort it handles except
     * ORDERBY_ADD_TIME_DESC.
     */
    View mComprehensiveV;
    View mPriceDownV;
    View mPriceUpV;
    View mCountV;
    /**
     * Found inside the title bar in initTitleBar and given a fixed title in updateTitleBar.
     */
    TextView mTitleBarTitleTv;

    // adapter
    private FHBaseAdapter mBaseAdapter;

    // data
    private int mOrderby = ORDERBY_DEFAULT;
    /**
     * Zero-based page index; the request offset is mPageNo * 40, so page 2 asks from offset 80.
     */
    private int mPageNo = 0;
    /**
     * Set when a response returns fewer than 40 goods; loadNext then does nothing and the footer
     * shows TheEnd.
     */
    private boolean mIsPageEnd = false;
    // Data
    private SaleModel mSale = new SaleModel();
    /**
     * List handed to the grid adapter in initPageGridView; it is cleared and refilled in place,
     * then notifyDataSetChanged redraws the grid.
     */
    private ArrayList<GoodsModel> mGoodsList = new ArrayList<>();
    /**
     * Session items from the latest response only; each response replaces the whole list.
     */
    private ArrayList<SaleModel> mItemList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: views must exist before updateView draws into them, and mSale must be
        // read from the bundle before updateData sends its id.
        super.onCreate(savedInstanceState);
        initView();
        initData(getIntent().getExtras(), savedInstanceState);
        updateView();
        updateData();
    }

    /**
     * Uses only the first non-null bundle in the order given, intent extras before
     * savedInstanceState; when extras are present the saved state is never read.
     */
    private void initData(Bundle... bundles) {
        initData();
        for (Bundle bundle : bundles) {
            if (bundle != null) {
                initData(bundle);
                return;
            }
        }
    }

    private void initData(Bundle bundle) {
        // The session is expected as a parcelable under ARG_SALE, and its fields are merged into
        // the existing mSale rather than replacing it.
        SaleModel sale = bundle.getParcelable(ARG_SALE);
        mSale.update(sale);
    }

    private void initView() {
        // setContentView must come before ButterKnife.bind because binding looks ids up in the
        // inflated layout, and the next calls use the bound fields.
        setContentView(R.layout.activity_sale_detail);
        ButterKnife.bind(mActivity);
        initTitleBar();
        initSwipeRefreshLayout();
        initPageGridView();
    }

    private void initTitleBar() {
        View titleBar = mActivity.findViewById(R.id.title_bar);
        mTitleBarTitleTv = (TextView) titleBar.findViewById(R.id.title_bar_title_tv);
        ImageView iconIv = (ImageView) titleBar.findViewById(R.id.title_bar_icon_iv);
        // Tapping the title bar icon closes the activity.
        iconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Requires initHeaderView first, since these labels live in the header; each tap sets a sort
     * and reloads from page 0.
     */
    private void initToolBar() {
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
        // Refresh reloads page 0 with the current sort; the spinner is stopped in onPostExecute or
        // in onLoadFailed.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateData();
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    private void initPageGridView() {
        // The header view holds the tool bar, so it is set up before the tool bar listeners.
        initHeaderView();
        initToolBar();

        // Grid cells are built by GoodsSaleViewHolder over mGoodsList.
        mBaseAdapter = new FHBaseAdapter<>(mActivity, mGoodsList, GoodsSaleViewHolder.class, this);
        mPageStaggeredGridView.setAdapter(mBaseAdapter);

        mPageStaggeredGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from parent.getAdapter() rather than from mGoodsList by position;
                // a null item opens nothing.
                GoodsModel item = (GoodsModel) parent.getAdapter().getItem(position);
                if (item != null) {
                    openGoodsDetail(item);
                }
            }
        });
        // Reaching the end of the grid asks for the next page; loadNext returns at once after the
        // last page.
        mPageStaggeredGridView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadNext();
            }
        });

    }

    private void initHeaderView() {
        // Inflated with no parent and attached as the grid header at the end of this method.
        mHeaderView = LayoutInflater.from(mActivity).inflate(R.layout.recycler_header_tmh, null);
        mImageIv = (ImageView) mHeaderView.findViewById(R.id.sale_detail_image_iv);
        mBrandIv = (ImageView) mHeaderView.findViewById(R.id.sale_detail_brand_iv);
        mTimeTv = (TextView) mHeaderView.findViewById(R.id.sale_detail_time_tv);
        mBriefTv = (TextView) mHeaderView.findViewById(R.id.sale_detail_brief_tv);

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
     * If the last response carried session items, the first one overwrites mSale; label and name
     * are then set, and each image loads only when its URL is non-null, through a thumbnail URL
     * MallApi builds for the target view.
     */
    private void updateTmhImageTitle() {
        if (mItemList.size() > 0) {
            SaleModel item = mItemList.get(0);
            mSale.update(item);
        }

        mTimeTv.setText(mSale.discount_label);
        mBriefTv.setText(mSale.name);
        if (mSale.image_url != null) {
            String url = MallApi.getThumbUrl(mSale.image_url, mImageIv);
            ImageLoader.getInstance().displayImage(url, mImageIv, GlobalData.sDisplayImageOptions);
        }
        if (mSale.logo_url != null) {
            String url = MallApi.getThumbUrl(mSale.logo_url, mBrandIv);
            ImageLoader.getInstance().displayImage(url, mBrandIv, GlobalData.sDisplayImageOptions);
        }
    }

    /**
     * Redraws title, grid and header; runs once in onCreate and again after each successful load.
     */
    private void updateView() {
        updateTitleBar();
        updatePageGridView();
        updateTmhImageTitle();
    }

    private void updateTitleBar() {
        mTitleBarTitleTv.setText("特卖专场");
    }

    /**
     * Footer state follows mIsPageEnd: TheEnd once a short page arrived, otherwise Idle.
     */
    private void updatePageGridView() {
        mBaseAdapter.notifyDataSetChanged();
        if (mIsPageEnd) {
            mPageStaggeredGridView.setState(LoadingFooter.State.TheEnd);
        } else
            mPageStaggeredGridView.setState(LoadingFooter.State.Idle);
    }

    private void updateData() {
        loadFirst();
    }

    /**
     * clear is true only for page 0, so a refresh or sort change replaces the list while later
     * pages append. Page end: 40 returned means more may follow; 12 returned marks the end.
     */
    private void updateGoodsListData(ArrayList<GoodsModel> dataList, boolean clear) {
        if (clear) {
            mGoodsList.clear();
        }
        mGoodsList.addAll(dataList);

        // if load more ,pageEnd = returnSize < default size
        mIsPageEnd = dataList.size() < 40;
    }

    private void updateItemListData(ArrayList<SaleModel> dataList) {
        mItemList.clear();
        mItemList.addAll(dataList);
    }

    private void loadFirst() {
        // Only the index is reset here; the old goods stay visible until the page 0 response
        // clears them.
        mPageNo = 0; // default pageNo
        setProgressDialogShow(true);
        executeApRequest(newGoodsListReq(mSale.id, mPageNo, mOrderby));
    }

    private void loadNext() {
        // mPageNo is increased before sending so it names the page in flight; onLoadFailed steps
        // it back.
        if (mIsPageEnd) return;
        mPageNo++;
        setProgressDialogShow(true);
        executeApRequest(newGoodsListReq(mSale.id, mPageNo, mOrderby));
    }

    /**
     * Hides both progress indicators. The page is rolled back only if it is still the failed one:
     * page 3 fails with mPageNo 3, so mPageNo becomes 2 and the next scroll retries page 3; if a
     * refresh reset mPageNo to 0 meanwhile, nothing changes. Page 0 is never rolled back.
     */
    private void onLoadFailed(int pageNo) {
        setProgressDialogShow(false);
        mSwipeRefreshLayout.setRefreshing(false);
        if (pageNo > 0 && mPageNo == pageNo) {
            mPageNo = pageNo - 1;
        }
    }

    /**
     * Builds the request and its callback but does not send it; callers pass it to
     * executeApRequest. pageNo is final so the callback knows which page it asked for.
     */
    private ApRequest newGoodsListReq(String adsId, final int pageNo, int orderby) {
        String orderbyStr = "";
        // An unknown code leaves the empty order string, the same as ORDERBY_DEFAULT.
        switch (orderby) {
            case ORDERBY_DEFAULT: // 默认排序
                orderbyStr = "";
                break;
            case ORDERBY_SALES_DESC: // 按销售量降序
                orderbyStr = "sales desc";
                break;
            case ORDERBY_PRICE_DESC: // 按价格升序
                orderbyStr = "price asc";
                break;
            case ORDERBY_PRICE_ASC: // 按价格降序
                orderbyStr = "price desc";
                break;
            case ORDERBY_ADD_TIME_DESC: // 按上架时间降序
                orderbyStr = "add_time desc";
                break;
        }

        final ApRequest apRequest = new ApRequest();
        // Offset is pageNo * pageSize: page 0 starts at 0, page 1 at 40, page 2 at 80.
        int pageSize = 40;
        String url = ""
                + MallApi.getHost()
                + "&app=tmh"
                + "&act=goods_list"
                + "&ads_id=" + adsId
                + "&size=" + pageSize // hard code for goods list page.
                + "&order=" + orderbyStr
                + "&offset=" + pageNo * pageSize // page offset
                + "&version=1.1";

        apRequest.setUrl(url);
        apRequest.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                // Any status other than 200 shows a toast and takes the failure path.
                if (apResponse.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    onLoadFailed(pageNo);
                    return;
                }

                // A body that fails to parse leaves respObj null, handled just below.
                JSONObject respObj = null;
                try {
                    respObj = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // body could not be parsed as JSON
                if (respObj == null) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    onLoadFailed(pageNo);
                    return;
                }

                // A server error is reported only when "error" is present and non-zero; a missing
                // key or 0 counts as success, and "msg" is shown to the user.
                if (respObj.opt("error") != null
                        && respObj.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, respObj.optString("msg"));
                    onLoadFailed(pageNo);
                    return;
                }

                // Final copies for the background task; the lists are filled in doInBackground and
                // read only in onPostExecute, after it has finished.
                final JSONObject finalJo = respObj;
                final ArrayList<GoodsModel> newGoodsList = new ArrayList<>();
                final ArrayList<SaleModel> newItemList = new ArrayList<>();
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        // Each element of the goods and session arrays is read as a string and
                        // mapped by Gson to its model.
                        JSONObject dataObj = finalJo.optJSONObject("data");
                        JSONArray itemArr = dataObj.optJSONArray("item");
                        JSONArray goodsArr = dataObj.optJSONArray("goods");
                        for (int i = 0; i < goodsArr.length(); i++) {
                            String goodsStr = goodsArr.optString(i);
                            GoodsModel item = new Gson().fromJson(goodsStr, GoodsModel.class);
                            newGoodsList.add(item);
                        }

                        for (int i = 0; i < itemArr.length(); i++) {
                            String itemStr = itemArr.optString(i);
                            SaleModel item = new Gson().fromJson(itemStr, SaleModel.class);
                            newItemList.add(item);
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        // first load
                        boolean isClear = (pageNo == 0);
                        updateGoodsListData(newGoodsList, isClear);
                        updateItemListData(newItemList);
                        // Runs on the UI thread. It fills the lists, hides the progress
                        // dialog and spinner, then redraws the header, grid and footer.
                        setProgressDialogShow(false);
                        mSwipeRefreshLayout.setRefreshing(false);
                        updateView();
                    }
                });
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                // A timeout takes the failure path without a toast.
                onLoadFailed(pageNo);
            }
        });
        return apRequest;
    }

    private void openGoodsDetail(GoodsModel goods) {
        // The goods model is passed to GoodsDetailActivity under the "goods" extra.
        Intent intent = new Intent();
        intent.setClass(mActivity, GoodsDetailActivity.class);
        intent.putExtra("goods", goods);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Each toggle sets the sort, redraws the indicators, then restarts from page 0 with the new
     * order.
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


    /**
     * Each case clears the compound drawables on all four labels; every case except
     * ORDERBY_ADD_TIME_DESC then shows exactly one indicator and hides the other three, while that
     * case leaves the indicators as they were.
     */
    private void updateToolBar() {
        switch (mOrderby) {
            case ORDERBY_DEFAULT:
                mSaleDetailSalesCountTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSaleDetailPriceUpTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSaleDetailPriceDownTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSaleDetailComprehensiveTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                mComprehensiveV.setVisibility(View.VISIBLE);
                mCountV.setVisibility(View.INVISIBLE);
                mPriceUpV.setVisibility(View.INVISIBLE);
                mPriceDownV.setVisibility(View.INVISIBLE);
                break;
            case ORDERBY_ADD_TIME_DESC:
                mSaleDetailSalesCountTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSaleDetailPriceUpTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSaleDetailPriceDownTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSaleDetailComprehensiveTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case ORDERBY_PRICE_ASC:
                mSaleDetailSalesCountTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSaleDetailPriceUpTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSaleDetailPriceDownTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSaleDetailComprehensiveTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                mComprehensiveV.setVisibility(View.INVISIBLE);
                mCountV.setVisibility(View.INVISIBLE);
                mPriceUpV.setVisibility(View.INVISIBLE);
                mPriceDownV.setVisibility(View.VISIBLE);
                break;
            case ORDERBY_PRICE_DESC:
                mSaleDetailSalesCountTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSaleDetailPriceUpTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSaleDetailPriceDownTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSaleDetailComprehensiveTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                mComprehensiveV.setVisibility(View.INVISIBLE);
                mCountV.setVisibility(View.INVISIBLE);
                mPriceUpV.setVisibility(View.VISIBLE);
                mPriceDownV.setVisibility(View.INVISIBLE);
                break;
            case ORDERBY_SALES_DESC:
                mSaleDetailSalesCountTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSaleDetailPriceUpTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSaleDetailPriceDownTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSaleDetailComprehensiveTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                mComprehensiveV.setVisibility(View.INVISIBLE);
                mCountV.setVisibility(View.VISIBLE);
                mPriceUpV.setVisibility(View.INVISIBLE);
                mPriceDownV.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void initData() {

    }
}
