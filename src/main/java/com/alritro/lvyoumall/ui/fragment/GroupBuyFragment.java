/*
 * Shows group-buy goods in a staggered grid with pull-to-refresh and paging of 40 items. loadFirst
 * resets the page index to 0, and loadNext advances it until a short page marks the end. Both send
 * a request whose callback checks the reply, turns its "data" array into GoodsModel objects on a
 * background task, then merges them into mGroupGoodsList and refreshes the adapter on the main
 * thread. On failure the page counter is rolled back so the same page is requested again. The
 * reply's "hb" flag also shows or hides a red image that opens a popup.
 */
package com.alritro.lvyoumall.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.ui.activity.GroupbuyGoodsDetailActivity;
import com.alritro.lvyoumall.ui.viewholder.GroupBuyViewHolder;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.TaskUtils;
import com.alritro.machao.common.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * newInstance stores only its first argument under this key, and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";
    private String TAG = "GroupBuyFragment";
    private String mParam1;
    /**
     * Binds to the looper of the thread that creates the fragment; the visibility changes for
     * main_image are posted through it.
     */
    private Handler handler = new Handler();

    @BindView(R.id.group_buy_srl)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.group_buy_pgv)
    PageStaggeredGridView mPageStaggeredGridView;

    private FHBaseAdapter mBaseAdapter;
    /**
     * Zero-based page index; each request asks for offset mPageNo * 40.
     */
    private int mPageNo = 0;
    /**
     * Recomputed from every page that arrives; while true, loadNext returns at once.
     */
    private boolean mIsPageEnd = false;
    /**
     * The same list object is held by the adapter, so it changes only in updateGroupGoodsListData
     * and is followed by notifyDataSetChanged.
     */
    private ArrayList<GoodsModel> mGroupGoodsList = new ArrayList<>();    // 拼团商品列表

    TextView mTitleBarTitleTv;
    private ImageView main_image;

    public GroupBuyFragment() {
    }

    public static GroupBuyFragment newInstance(String param1, String param2) {
        GroupBuyFragment fragment = new GroupBuyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view was built before, the cached view is returned without rebinding or
        // reloading, and a refresh spinner left running is stopped.
        if (mView != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            return mView;
        }

        mView = inflater.inflate(R.layout.fragment_group_buy, container,
                false);
        main_image = (ImageView) mView.findViewById(R.id.group_red);
        main_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow(true, main_image);
            }
        });

        // Binding must come before the init calls, because they use the swipe layout and grid
        // injected here.
        ButterKnife.bind(mFragment, mView);

        initTitleBar();
        initSwipeRefreshLayout();
        initPageListView();

        updateData();
        return mView;
    }




    private void initTitleBar() {
        View view = mView.findViewById(R.id.title_bar);
        mTitleBarTitleTv = (TextView) view.findViewById(R.id.title_bar_title_tv);
        mTitleBarTitleTv.setText("团购");

        view.findViewById(R.id.title_bar_icon_iv).setVisibility(View.INVISIBLE);
    }

    private void initSwipeRefreshLayout() {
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
                android.R.color.holo_red_light
        );
    }

    private void initPageListView() {
        // The adapter is given mGroupGoodsList itself, so list changes show up only after
        // notifyDataSetChanged.
        mBaseAdapter = new FHBaseAdapter<GoodsModel>(mActivity, mGroupGoodsList, GroupBuyViewHolder.class, this);
        mPageStaggeredGridView.setAdapter(mBaseAdapter);

        mPageStaggeredGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoodsModel item = (GoodsModel) parent.getAdapter().getItem(position);
                openGroupGoodsDetail(item);
            }
        });
        // Reaching the last item asks for the next page; loadNext ignores this once the end has
        // been reached.
        mPageStaggeredGridView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadNext();
            }
        });
    }

    private void updateView() {
        updateTitleBar();
        updateSwipeRefreshLayout();
        updatePageListView();
    }

    private void updateTitleBar() {
        mTitleBarTitleTv.setText("团购");
    }

    private void updateSwipeRefreshLayout() {
    }

    private void updatePageListView() {
        mBaseAdapter.notifyDataSetChanged();

        // The footer shows the end marker after a short page, otherwise it goes back to idle so
        // more pages can load.
        if (mIsPageEnd) {
            mPageStaggeredGridView.setState(LoadingFooter.State.TheEnd);
        } else {
            mPageStaggeredGridView.setState(LoadingFooter.State.Idle);
        }
    }

    private void updateData() {
        updateGroupItemListData();
    }
    private void updateGroupItemListData() {
        loadFirst();
    }

    private void updateGroupGoodsListData(ArrayList<GoodsModel> nextPageList, boolean isFirstPage) {
        // A first-page reply clears the list so a refresh replaces old items; later pages are
        // appended.
        if (isFirstPage) {
            mGroupGoodsList.clear();
        }
        mGroupGoodsList.addAll(nextPageList);
        mIsPageEnd = isGroupItemListDataEnd(nextPageList);
    }
    private boolean isGroupItemListDataEnd(ArrayList<GoodsModel> nextPageList) {
        // A page shorter than the 40 requested is taken as the last: 40 items keep paging open,
        // while 39 or 0 end it. A final page of exactly 40 therefore leads to one more request
        // that returns empty.
        return nextPageList.size() < 40 ? true : false;
    }

    private void loadFirst() {
        // A refresh always restarts from offset 0 and does not reset mIsPageEnd; the first reply
        // recomputes it.
        mPageNo = 0;
        mSwipeRefreshLayout.setRefreshing(true);
        setProgressDialogShow(true);

        executeApRequest(newGroupGoodsListReq(mPageNo));
    }

    private void loadNext() {
        if (mIsPageEnd) {
            return;
        }

        // The counter moves before the request is sent; the failure paths in the callback roll it
        // back.
        mPageNo++;
        mSwipeRefreshLayout.setRefreshing(true);
        setProgressDialogShow(true);

        executeApRequest(newGroupGoodsListReq(mPageNo));
    }

    private ApRequest newGroupGoodsListReq(final int pageNo) {
        ApRequest apRequest = new ApRequest();
        String url = MallApi.getHost();
        // For page 2 this appends "&size=40&offset=80"; the size here and the 40 in
        // isGroupItemListDataEnd must stay equal.
        url += "&size=40&offset=" + pageNo * 40;
        apRequest.setUrl(url);
        apRequest.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    // Rolls back only for a later page that is still the current one. A failed
                    // page 3 with mPageNo 3 returns to 2, so the next scroll retries page 3.
                    if (pageNo > 0 && mPageNo == pageNo) mPageNo--;
                    mSwipeRefreshLayout.setRefreshing(false);
                    setProgressDialogShow(false);

                    return;
                }

                JSONObject jo = null;
                try {
                    jo = new JSONObject(new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showLong(mActivity, "网络错误");
                    if (pageNo > 0 && mPageNo == pageNo) mPageNo--;
                    mSwipeRefreshLayout.setRefreshing(false);
                    setProgressDialogShow(false);
                    return;
                }

                if ((jo.opt("error") != null) && (jo.optInt("error") != 0)) {
                    ToastUtils.showLong(mActivity, jo.optString("msg"));
                    if (pageNo > 0 && mPageNo == pageNo) mPageNo--;
                    mSwipeRefreshLayout.setRefreshing(false);
                    setProgressDialogShow(false);

                    return;
                }

                // "hb" equal to 1 shows the red image, and a missing or other value hides it; the
                // change is posted through the handler.
                if ((jo.opt("hb") != null) && (jo.optInt("hb") == 1)) {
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
                    protected Object doInBackground(Object[] params) {
                        // Runs off the main thread. Each array element is turned back into a JSON
                        // string by optString and parsed by Gson into a GoodsModel.
                        JSONArray ja = finalJo.optJSONArray("data");
                        ArrayList<GoodsModel> nextPageList = new ArrayList<>();
                        for (int i = 0; i < ja.length(); i++) {
                            nextPageList.add(new Gson().fromJson(ja.optString(i), GoodsModel.class));
                        }

                        return nextPageList;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);

                        // onPostExecute runs on the main thread, so the shared list and the
                        // adapter are only touched there; pageNo 0 marks the first page.
                        updateGroupGoodsListData((ArrayList<GoodsModel>) o, pageNo == 0);

                        mSwipeRefreshLayout.setRefreshing(false);
                        setProgressDialogShow(false);

                        updateView();
                    }
                });
            }

            @Override
            public void onTimeout(ApRequest request) {
                // A timeout gets the same toast, rollback and spinner cleanup as the failure paths
                // in onResponse.
                ToastUtils.showLong(mActivity, "网络错误");
                if (pageNo > 0 && mPageNo == pageNo) mPageNo--;
                mSwipeRefreshLayout.setRefreshing(false);
                setProgressDialogShow(false);
            }
        });
        return apRequest;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    private void openGroupGoodsDetail(GoodsModel model){
        Intent intent = new Intent();
        intent.setClass(mActivity, GroupbuyGoodsDetailActivity.class);
        intent.putExtra("from", GroupbuyGoodsDetailActivity.FROM_GROUP_BUY_LIST);
        // putExtra accepts an object only as Serializable or Parcelable, so GoodsModel must be one
        // of them for this to compile.
        intent.putExtra("group_goods", model);
        startActivity(intent);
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
}
