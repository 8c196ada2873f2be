/*
 * Lists comments for one goods item in a staggered grid, 40 at a time. The goods come from the
 * "goods" parcelable, taken from the intent extras or, failing that, the saved state; the goods
 * name becomes the title. loadFirst and loadNext both build a request with offset pageNo*40.
 * Replies are parsed on a background task, then merged into mGoodsCommentList on the UI thread.
 * mPageNo and mIsPageEnd are shared between the two loaders, the callbacks and the footer state.
 * Pull-to-refresh reloads page 0, and reaching the last item loads the next page until a short
 * page marks the end.
 */
package com.alritro.lvyoumall.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.alritro.lvyoumall.model.GoodsCommentModel;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.ui.viewholder.GoodsCommentViewHolder;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.TaskUtils;
import com.alritro.machao.common.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsCommentActivity extends BaseActivity implements View.OnClickListener {

    // Intent传递数据用
    public static final String ARG_GOODS = "goods";

    @BindView(R.id.goods_comment_srl)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.goods_comment_pgv)
    PageStaggeredGridView mPageStaggeredGridView;
    /**
     * Unlike the fields above it, this view is not bound by ButterKnife; initTitleBar looks it up.
     */
    TextView mTitleBarTitleTv;

    /**
     * Zero-based index of the last requested page; page 2 requests offset 80.
     */
    private int mPageNo = 0;
    private boolean mIsPageEnd = false;

    // Intent传递数据用
    private GoodsModel mGoods = new GoodsModel();

    private ArrayList<GoodsCommentModel> mGoodsCommentList = new ArrayList<>();
    private FHBaseAdapter mBaseAdapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initView binds the views first, so updateView and updateData can use them. initData runs
        // before updateView so the title has the goods name.
        initData(getIntent().getExtras(), savedInstanceState);
        updateView();
        updateData();
    }

    /**
     * Bundles are tried in order, and the first non-null one wins, so intent extras take
     * precedence over saved state.
     */
    private void initData(final Bundle... bundles) {
        initData();
        for (Bundle bundle : bundles) {
            if (bundle != null) {
                initData(bundle);
                return;
            }
        }
    }

    // 处理Intent传递数据
    private void initData(final Bundle bundle) {
        GoodsModel goods = bundle.getParcelable(ARG_GOODS);
        mGoods.update(goods);
    }

    private void initData() {

    }

    private void initView() {
        setContentView(R.layout.activity_goods_comment);
        // Binding must follow setContentView and precede the init calls below, which use the bound
        // fields.
        ButterKnife.bind(mActivity);
        initTitleBar();
        initSwipeRefreshLayout();
        initPageGridView();
    }

    private void initTitleBar() {
        View titleBar = mActivity.findViewById(R.id.title_bar);
        mTitleBarTitleTv = (TextView) titleBar.findViewById(R.id.title_bar_title_tv);

        ImageView leftIv = (ImageView) titleBar.findViewById(R.id.title_bar_icon_iv);
        leftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
    }

    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 0, and that page's success replaces the list
                // instead of appending to it.
                updateData();
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    private void initPageGridView() {

        mBaseAdapter = new FHBaseAdapter<>(mActivity, mGoodsCommentList, GoodsCommentViewHolder.class,
                GoodsCommentActivity.this);

        mPageStaggeredGridView.setAdapter(mBaseAdapter);
        mPageStaggeredGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                                    final long id) {

            }
        });
        mPageStaggeredGridView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // loadNext itself ignores the call once the last page has been reached.
                loadNext();
            }
        });

    }

    private void updateView() {
        updateTitleBar();
        updatePageGridView();
    }

    private void updateTitleBar() {
        mTitleBarTitleTv.setText(mGoods.goods_name);
    }

    private void updatePageGridView() {
        mBaseAdapter.notifyDataSetChanged();

        if (mIsPageEnd) {
            // The footer shows the end state once a short page has arrived; otherwise it stays
            // idle, ready for the next load.
            mPageStaggeredGridView.setState(LoadingFooter.State.TheEnd);
        } else {

            mPageStaggeredGridView.setState(LoadingFooter.State.Idle);
        }
    }

    private void updateData() {
        loadFirst();
    }

    private void updateGoodsCommentListData(ArrayList<GoodsCommentModel> goodsCommentsData, boolean isFirstPage) {
        if (isFirstPage) {
            mGoodsCommentList.clear();
        }
        // Page 0 replaces the list and later pages append. A page with fewer than 40 items,
        // including an empty one, ends paging: 40 items allow another load, while 12 items stop
        // it.
        mGoodsCommentList.addAll(goodsCommentsData);
        // 小于每页加载条目数
        mIsPageEnd = goodsCommentsData.size() < 40;
    }

    /***************** ApIAsync处理 *********************/

    private void loadFirst() {

        // Resetting to 0 also makes any in-flight next-page callback's pageNo differ from mPageNo,
        // so its rollback has no effect.
        mPageNo = 0;
        setProgressDialogShow(true);
        mSwipeRefreshLayout.setRefreshing(true);

        executeApRequest(newGoodsCommentListReq(mGoods.goods_id, mPageNo));
    }

    private void loadNext() {

        if (mIsPageEnd) {
            return;
        }

        // The counter is raised before the request, so the request and its callback both capture
        // the new page number.
        mPageNo++;
        setProgressDialogShow(true);
        mSwipeRefreshLayout.setRefreshing(true);

        executeApRequest(newGoodsCommentListReq(mGoods.goods_id, mPageNo));
    }

    /**
     * Example: loadNext raises mPageNo to 1, and that page fails, so mPageNo goes back to 0. If a
     * refresh had already reset mPageNo to 0, the check fails and nothing changes.
     */
    private void rollBackPageNo(final int pageNo) {
        // A failed next page returns the page number to the last loaded page.
        if (pageNo > 0 && mPageNo == pageNo) {
            mPageNo--;
        }
    }

    private ApRequest newGoodsCommentListReq(final String goods_id, final int pageNo) {

        ApRequest apRequest = new ApRequest();
        // Goods id, page size and offset travel in the URL query; no form data is set.
        apRequest.setUrl(MallApi.getHost() + "&app=comment&act=new_index" + "&goods_id="
                + goods_id + "&size=40&offset="
                + (pageNo * 40));

        apRequest.setCallback(new IApCallback() {
            @Override
            public void onTimeout(final ApRequest apRequest) {
                rollBackPageNo(pageNo);
                mSwipeRefreshLayout.setRefreshing(false);
                setProgressDialogShow(false);
            }

            @Override
            public void onResponse(final ApRequest apRequest, final ApResponse apResponse) {

                if (apResponse.getStatusCode() == 200) {

                    JSONObject jo = null;
                    try {
                        jo = new JSONObject(new String(apResponse.getBody()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        rollBackPageNo(pageNo);
                        mSwipeRefreshLayout.setRefreshing(false);
                        setProgressDialogShow(false);
                        return;
                    }

                    if (jo.opt("error") == null || jo.optInt("error") == 0) {
                        final JSONObject finalJo = jo;
                        // JSON-to-model conversion runs off the UI thread; onPostExecute then runs
                        // on the UI thread, where the list and views are changed.
                        TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                            @Override
                            protected Object doInBackground(final Object... params) {

                                JSONArray dataJa = finalJo.optJSONArray("data");
                                ArrayList<GoodsCommentModel> goodsCommentsData = new ArrayList<GoodsCommentModel>();
                                for (int i = 0; i < dataJa.length(); i++) {
                                    Gson gson = new Gson();
                                    goodsCommentsData.add(gson.fromJson(dataJa.optString(i), GoodsCommentModel.class));
                                }
                                return goodsCommentsData;
                            }

                            @Override
                            @SuppressWarnings("unchecked")
                            protected void onPostExecute(final Object o) {
                                super.onPostExecute(o);
                                // The captured pageNo, not mPageNo, decides whether this reply
                                // replaces the list.
                                updateGoodsCommentListData((ArrayList<GoodsCommentModel>) o, pageNo == 0);

                                setProgressDialogShow(false);
                                mSwipeRefreshLayout.setRefreshing(false);
                                updateView();
                            }
                        });

                    } else {
                        // A server error shows its "msg" and, like the other failure branches,
                        // rolls back the page and clears both progress indicators.
                        ToastUtils.showLong(mActivity, jo.optString("msg"));
                        rollBackPageNo(pageNo);

                        mSwipeRefreshLayout.setRefreshing(false);
                        setProgressDialogShow(false);
                    }
                } else {

                    ToastUtils.showLong(mActivity, "网络错误");
                    rollBackPageNo(pageNo);

                    mSwipeRefreshLayout.setRefreshing(false);
                    setProgressDialogShow(false);
                }
            }
        });


        return apRequest;
    }

    /*************** 设置点击处理 ********************/
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {

        }
    }


}
