/*
 * Lists the signed-in user's favorite goods, 40 per page, with pull-to-refresh, load-more when the
 * last row becomes visible, and removal of a favorite from a row. loadFirst and loadNext build
 * requests through newGoodsListReq. Its callback parses the page in an AsyncTask and then appends
 * to mGoodsList or replaces it. A sequence number taken when each request is built is checked on
 * every callback, so only the newest loadFirst generation can change the list. mIsLoading prevents
 * overlapping load-more requests. A successful removal or each onResume restarts from page 0.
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
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.ui.viewholder.GoodsOfUserCollectionViewHolder;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.TaskUtils;
import com.alritro.machao.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate loads page 0 and onResume calls loadFirst again, so on first launch the first response
 * is dropped. Its seq is 1 while mLoadSeq is already 2.
 */
public class GoodsListOfUserCollection extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.goods_list_srl)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.goods_list_plv)
    PageListView mPageListView;

    private ArrayList<GoodsModel> mGoodsList = new ArrayList<>();

    /**
     * This is a page index rather than an item offset: the request offset is mPageNo × 40, and it
     * changes only when a page's response is applied.
     */
    private int mPageNo = 0; // 从第几条数据开始取
    /**
     * Set when a page brings fewer than 40 items. It stops loadNext and switches the footer to
     * TheEnd.
     */
    private boolean mIsPageEnd = false; // 是否分页结束
    /**
     * Bumped by each loadFirst so that responses to earlier list requests are ignored.
     */
    private int mLoadSeq = 0;
    /**
     * True while a list request is pending; loadNext does not start another meanwhile.
     */
    private boolean mIsLoading = false;

    private FHBaseAdapter mBaseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData(getIntent().getExtras(), savedInstanceState);
        updateData();
    }

    private void initData(Bundle... savedInstanceState) {
        // The no-argument initData always runs. After it, only the first non-null bundle is passed
        // on, with Intent extras ahead of the saved state.
        initData();
        for (Bundle bundle : savedInstanceState) {
            if (bundle != null) {
                initData(bundle);
                return;
            }
        }
    }

    private void initData() {

    }

    private void initData(Bundle bundle) {

    }

    private void initView() {
        setContentView(R.layout.activity_goods_list_of_user_collection);
        // Binding must follow setContentView so the @BindView ids exist in the inflated layout.
        ButterKnife.bind(mActivity);
        initTitleBar();
        initSwipeRefreshLayout();
        initPageListView();
    }

    private void initTitleBar() {
        View titleBar = mActivity.findViewById(R.id.title_bar);
        TextView titleTv = (TextView) titleBar.findViewById(R.id.title_bar_title_tv);
        titleTv.setText("我的收藏");

        titleBar.findViewById(R.id.title_bar_icon_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateData();
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    private void initPageListView() {
        // The activity is given as the click listener, and onClick below expects the clicked
        // view's tag to hold a GoodsModel.
        mBaseAdapter = new FHBaseAdapter<>(mActivity, mGoodsList, GoodsOfUserCollectionViewHolder.class, this);
        mPageListView.setAdapter(mBaseAdapter);
        mPageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoodsModel goodsModel = (GoodsModel) parent.getAdapter().getItem(position);
                openGoodsDetail(goodsModel);
            }
        });
        mPageListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadNext();
            }
        });
    }

    private void updateView() {
        updatePageListView();
    }

    private void updatePageListView() {
        // The null check covers calls made before initPageListView has created the adapter.
        if (mBaseAdapter != null) {
            mBaseAdapter.notifyDataSetChanged();
            if (mIsPageEnd) {
                mPageListView.setState(LoadingFooter.State.TheEnd);
            } else {
                mPageListView.setState(LoadingFooter.State.Idle);
            }
        }
    }

    private void updateData() {
        updateGoodsListData();
    }

    private void updateGoodsListData() {
        loadFirst();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadFirst();
    }

    private void updateGoodsListData(ArrayList<GoodsModel> goodsModels, boolean isFirst) {
        // With isFirst, the old rows are dropped. For example, a 40-item page 0 followed by a
        // 12-item page 1 leaves 52 rows with mIsPageEnd true.
        if (isFirst) mGoodsList.clear();
        mGoodsList.addAll(goodsModels);
        mIsPageEnd = goodsModels.size() < 40;
    }

    /**
     * This does not check mIsLoading. Incrementing mLoadSeq makes any pending load's callbacks
     * return early, so a refresh always replaces an in-flight load-more.
     */
    private void loadFirst() {
        mLoadSeq++;
        mIsLoading = true;
        mPageNo = 0;
        setProgressDialogShow(true);
        mSwipeRefreshLayout.setRefreshing(true);
        executeApRequest(newGoodsListReq(SignAnt.getInstance(mActivity).getToken(), mPageNo));
    }

    private void loadNext() {
        // mPageNo is advanced only when the next page arrives, so the offset moves by 40 per loaded page.
        if (mIsPageEnd || mIsLoading) return;
        mIsLoading = true;
        setProgressDialogShow(true);
        mSwipeRefreshLayout.setRefreshing(true);
        // For example, after page 0 has loaded, this asks for page 1 at offset 40.
        executeApRequest(newGoodsListReq(SignAnt.getInstance(mActivity).getToken(), mPageNo + 1));
    }

    /**
     * Clearing mIsLoading lets the next last-item event retry. mPageNo and the list stay as they
     * were.
     */
    private void onListLoadFailed() {
        mIsLoading = false;
        mSwipeRefreshLayout.setRefreshing(false);
        setProgressDialogShow(false);
    }

    private ApRequest newGoodsListReq(String token, final int pageNo) {
        // The seq is taken when the request is built, which is right after loadFirst or loadNext
        // has run, so it matches that call's generation.
        final int seq = mLoadSeq;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.POST);
        // The token goes in the POST form body, while the size and offset go in the URL.
        req.setUrl(MallApi.getHost() + "&app=my_favorite&size=40&offset=" + pageNo * 40);
        req.setFormData(params);
        req.setCallback(new IApCallback() {
            @Override
            public void onTimeout(ApRequest request) {
                if (seq == mLoadSeq) onListLoadFailed();
            }

            @Override
            public void onResponse(ApRequest request, final ApResponse response) {
                if (seq != mLoadSeq) return;
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    onListLoadFailed();
                    return;
                }

                JSONObject object = null;
                try {
                    object = new JSONObject(new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    onListLoadFailed();
                    return;
                }

                final JSONObject finalObject = object;
                if (finalObject.opt("error") != null && finalObject.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, finalObject.optString("msg"));
                    onListLoadFailed();
                    return;
                }

                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        ArrayList<GoodsModel> goodsModels = new ArrayList<GoodsModel>();
                        JSONArray array = finalObject.optJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            GoodsModel goodsModel = new Gson().fromJson(array.optString(i), GoodsModel.class);
                            goodsModels.add(goodsModel);
                        }
                        return goodsModels;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        // The seq is checked again because a loadFirst may start while parsing
                        // runs in the background.
                        if (seq != mLoadSeq) return;
                        mIsLoading = false;
                        mPageNo = pageNo;
                        // This uses the captured pageNo rather than mPageNo, so whether the list
                        // is cleared follows the page this response belongs to. It runs on the UI
                        // thread, just before the adapter is notified.
                        updateGoodsListData((ArrayList<GoodsModel>) o, pageNo == 0);
                        mSwipeRefreshLayout.setRefreshing(false);
                        setProgressDialogShow(false);
                        updateView();
                    }
                });
            }
        });
        return req;
    }

    /**
     * Sends a POST to remove one goods item from the favorites, taking the item_id from the
     * model's goods_id. On success it reloads the list from page 0. On failure it hides the
     * progress dialog. A timeout changes nothing.
     */
    private ApRequest goodsDropReq(String token, int posDrop, GoodsModel goodsModel) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("item_id", goodsModel.goods_id);
        params.put("type", "goods");
        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.POST);
        req.setUrl(MallApi.getHost() + "&app=my_favorite&act=drop_new");
        req.setFormData(params);
        req.setCallback(new IApCallback() {
            @Override
            public void onTimeout(ApRequest request) {
            }

            @Override
            public void onResponse(ApRequest request, final ApResponse response) {
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }

                JSONObject object = null;
                try {
                    object = new JSONObject(new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }

                final JSONObject finalObject = object;
                if (finalObject.opt("error") != null && finalObject.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, finalObject.optString("msg"));
                    setProgressDialogShow(false);
                    return;
                }

                loadFirst();
            }
        });
        return req;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_drop_new:
                // The row view's tag must hold the GoodsModel of that row, because the cast fails
                // on anything else.
                GoodsModel goodsModel = (GoodsModel) view.getTag();
                executeApRequest(goodsDropReq(SignAnt.getInstance(mActivity).getToken(), 0, goodsModel));
                break;
        }
    }

    private void openGoodsDetail(GoodsModel goodsModel) {
        Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
        // The model travels as the "goods" extra, so GoodsModel must be Parcelable or Serializable
        // for putExtra.
        intent.putExtra("goods", goodsModel);
        startActivity(intent);
    }

}
