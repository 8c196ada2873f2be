/*
 * Shows a paged list of sale items fetched over HTTP, SALE_LIMIT rows at a time by offset. The
 * first load and every pull-to-refresh request page 0 and replace the list, while reaching the
 * last visible row requests the next page and appends it. Each response must have status 200,
 * parse as JSON and carry no nonzero "error" before its "data" array is turned into SaleModel
 * objects on a background task and merged on the main thread. A failure shows a toast, steps the
 * page counter back and stops both spinners, and a short page marks the end so no further pages
 * are requested.
 */
package com.alritro.lvyoumall.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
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
import com.alritro.lvyoumall.model.SaleModel;
import com.alritro.lvyoumall.ui.viewholder.SaleViewHolder;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.TaskUtils;
import com.alritro.machao.common.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleActivity extends BaseActivity implements
        View.OnClickListener {

    private static final int SALE_LIMIT = 40; // 每页数量

    @BindView(R.id.sale_srl)
    SwipeRefreshLayout mSwipeRefreshLayout;

    TextView mTitleBarTitleTv; // 标题

    @BindView(R.id.sale_pgv)
    PageListView mPageListView;
    private FHBaseAdapter mBaseAdapter;

    private ArrayList<SaleModel> mSaleList = new ArrayList<SaleModel>(); // 特卖会列表
    private int mPageNo = 0; // 分页
    /**
     * Set when the last page returned fewer than SALE_LIMIT rows; while it is true, loadNext does
     * nothing.
     */
    private boolean mIsPageEnd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // The layout must be set before binding, or the bound views would not be found.
        setContentView(R.layout.fragment_sale);
        ButterKnife.bind(mActivity);

        initTitleBar();
        initSwipeRefreshLayout();
        initPageListView();
        // Starts the first load right away, with the same page-0 request that pull-to-refresh
        // uses.
        updateData();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        View convertView = mActivity.findViewById(R.id.title_bar);

        mTitleBarTitleTv = ((TextView) convertView
                .findViewById(R.id.title_bar_title_tv));
        mTitleBarTitleTv.setText("特卖会");

        convertView.findViewById(R.id.title_bar_icon_iv).setVisibility(
                View.VISIBLE);

        // The click listener is on the whole title bar, so a tap anywhere on it closes the screen.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    // 下拉刷新
    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // 请求数据
                updateData();
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    private void initPageListView() {
        // The adapter holds mSaleList itself, so the list is changed in place and mSaleList must
        // never be reassigned, or the adapter would keep showing the old list.
        mBaseAdapter = new FHBaseAdapter(mActivity, // 上下文
                mSaleList, // 数据
                SaleViewHolder.class, // 自定义ViewHolder
                this); // 点击事件监听器

        mPageListView.setAdapter(mBaseAdapter);
        mPageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long shortID) {
                SaleModel saleModel = (SaleModel) adapter.getAdapter().getItem(position);
                openSaleDetail(saleModel);
            }
        });

        mPageListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadNext();
            }
        });
    }

    private void updateData() {
        updateSaleListData();
    }

    private void updateSaleListData() {
        loadFirst();
    }

    // 加载第一页数据  第一页加载，  第二页就可以将之前在list添加
    private void loadFirst() {
        // Resetting to 0 makes the callback treat the reply as the first page, which clears the
        // list before adding rows.
        mPageNo = 0;
        setProgressDialogShow(true);
        mSwipeRefreshLayout.setRefreshing(true);
        executeApRequest(newSaleListReq(mPageNo));
    }

    private void loadNext() {
        if (mIsPageEnd) {
            return;
        }

        // The counter moves forward before the request; if the request fails, rollbackPage moves
        // it back so the next scroll asks for the same page again.
        mPageNo++;
        setProgressDialogShow(true);
        mSwipeRefreshLayout.setRefreshing(true);
        executeApRequest(newSaleListReq(mPageNo));
    }

    private ApRequest newSaleListReq(final int pageNo) {
        // The offset is the page number times SALE_LIMIT, e.g. page 2 asks for size=40&offset=80.
        String saleUrl = MallApi.getHost() + "&app=tmh&size=" + SALE_LIMIT + "&offset=" + pageNo * SALE_LIMIT;
        ApRequest req = new ApRequest();
        req.setUrl(saleUrl);
        req.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                // Each failure branch below does the same three steps: undo the page step, stop
                // the pull spinner and hide the progress dialog.
                if (apResponse.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    rollbackPage(pageNo);
                    mSwipeRefreshLayout.setRefreshing(false);
                    setProgressDialogShow(false);
                    return;
                }

                JSONObject jo = null;
                try {
                    // The body bytes are decoded with the platform's default charset; a parse
                    // error only leaves jo null, which is handled below.
                    jo = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jo == null) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    rollbackPage(pageNo);
                    mSwipeRefreshLayout.setRefreshing(false);
                    setProgressDialogShow(false);
                    return;
                }

                // A missing "error" field passes; when it is present, optInt yields 0 for 0 and
                // also for values it cannot read as a number, so only a readable nonzero code
                // fails and its "msg" is shown.
                if (jo.opt("error") != null && jo.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, jo.optString("msg"));
                    rollbackPage(pageNo);
                    mSwipeRefreshLayout.setRefreshing(false);
                    setProgressDialogShow(false);
                    return;
                }

                final JSONObject finalJo = jo;
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        JSONArray ja = finalJo.optJSONArray("data");
                        ArrayList<SaleModel> saleList = new ArrayList<SaleModel>();
                        for (int i = 0; i < ja.length(); i++) {
                            // Each array element is read back as a string and mapped onto
                            // SaleModel's fields by Gson.
                            saleList.add(new Gson().fromJson(ja.optString(i), SaleModel.class));
                        }
                        return saleList;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        // onPostExecute runs on the main thread. It stores the parsed page, stops
                        // both spinners, then refreshes the adapter and the footer.
                        updateSaleListData((ArrayList<SaleModel>) o, pageNo == 0);
                        mSwipeRefreshLayout.setRefreshing(false);
                        setProgressDialogShow(false);
                        updateView();
                    }
                });
            }

            // A timeout only undoes the page step and stops the spinners, showing no toast.
            @Override
            public void onTimeout(ApRequest apRequest) {
                rollbackPage(pageNo);
                mSwipeRefreshLayout.setRefreshing(false);
                setProgressDialogShow(false);
            }
        });
        return req;
    }

    private void updateView() {
        updateSwipeRefreshLayout();
        updatePageListView();
    }

    private void updateSaleListData(ArrayList<SaleModel> saleList, boolean isClearList) {
        if (isClearList) {
            // Only a page-0 reply clears the list, so refreshes replace the rows and later pages
            // append to them.
            mSaleList.clear();
        }
        mSaleList.addAll(saleList);
        // A full page of 40 leaves more to load; 25 rows, or an empty page, marks the end.
        mIsPageEnd = saleList.size() < SALE_LIMIT;
    }

    private void updatePageListView() {
        mBaseAdapter.notifyDataSetChanged();
        if (mIsPageEnd) {
            // The footer shows the end state once no more pages will be requested, and the idle
            // state otherwise.
            mPageListView.setState(LoadingFooter.State.TheEnd);
        } else {
            mPageListView.setState(LoadingFooter.State.Idle);
        }
    }

    private void updateSwipeRefreshLayout() {

    }

    private void rollbackPage(int pageNo) {
        // Only a later page steps back, and only if no newer load has changed the counter: if page
        // 3 fails while mPageNo is still 3 it returns to 2, but after a refresh has reset it to 0
        // the failure leaves 0 alone.
        if (pageNo > 0 && mPageNo == pageNo) {
            mPageNo = pageNo - 1;
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 打开特惠详情
     */
    private void openSaleDetail(SaleModel saleModel) {
        Intent intent = new Intent();
        intent.setClass(mActivity, SaleDetailActivity.class);
        // SaleModel is passed as an extra, so it must be Serializable or Parcelable for this call
        // to compile.
        intent.putExtra("sale", saleModel);
        startActivity(intent);
    }
}
