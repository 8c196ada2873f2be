/*
 * Shows the signed-in user's vouchers in a pull-to-refresh list. On creation and on each pull, a
 * GET request carrying the login token is sent. Its callback checks the HTTP status, the JSON body
 * and the "error" field, then parses the "data" array into VoucherModel objects on a background
 * task. onPostExecute stops both progress indicators, refills mVoucherList in place and notifies
 * the adapter, which reads that same list instance. Tapping a row opens the goods list for that
 * voucher's quan_id.
 */
package com.alritro.lvyoumall.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.obtalio.fhbaseadapter.FHBaseAdapter;
import com.google.gson.Gson;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.model.VoucherModel;
import com.alritro.lvyoumall.ui.viewholder.VoucherListViewHolder;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.TaskUtils;
import com.alritro.machao.common.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券
 */
public class VoucherListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned by ButterKnife.bind in initView, so it is null before that runs.
     */
    @BindView(R.id.voucher_list_srl)
    SwipeRefreshLayout mSwipeRefreshLayout; // 优惠券列表页，下拉刷新

    @BindView(R.id.voucher_list_lv)
    ListView mListView; // 优惠券列表页，列表

    /**
     * Built in initPageListView over mVoucherList, with this activity passed as its click
     * listener.
     */
    private FHBaseAdapter mBaseAdapter;

    /**
     * The adapter holds this exact instance, so it must be cleared and refilled (see
     * updateVoucherData) rather than reassigned, or the adapter would keep showing the old list.
     */
    private ArrayList<VoucherModel> mVoucherList = new ArrayList<VoucherModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must come before updateData, because the request callbacks touch
        // mSwipeRefreshLayout, which is bound only inside initView.
        initView();
        // Extras are passed before the saved state, and the first non-null bundle is the one
        // restored, so intent extras take priority when both exist.
        initData(getIntent().getExtras(), savedInstanceState);
        updateData();
    }

    private void initView() {

        setContentView(R.layout.activity_voucher_list);

        // Must follow setContentView, since binding looks the ids up in the inflated layout.
        ButterKnife.bind(mActivity);

        initTitleBar();

        initSwipeRefreshLayout();

        initPageListView();
    }

    private void initTitleBar() {
        View titleBarView = mActivity.findViewById(R.id.title_bar);
        ((TextView) titleBarView.findViewById(R.id.title_bar_title_tv)).setText("我的优惠券");

        titleBarView.findViewById(R.id.title_bar_icon_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

    private void initSwipeRefreshLayout() {
        /** 下拉刷新 */
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh reissues the same request; the spinner is cleared on every callback path
                // (timeout, bad status, bad JSON, error code, success).
                updateData();
            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    private void initPageListView() {

        mBaseAdapter = new FHBaseAdapter<>(mActivity, mVoucherList, VoucherListViewHolder.class, this);
        mListView.setAdapter(mBaseAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter indexes mVoucherList, so position maps directly to the tapped
                // voucher.
                VoucherModel voucherModel = (VoucherModel) parent.getAdapter().getItem(position);
                openGoodsList(voucherModel.quan_id);
            }
        });
    }
    /**
     * Scans the bundles in order and restores only from the first non-null one; for example, (null
     * extras, saved state) restores from the saved state.
     */
    private void initData(Bundle... inBundles) {
        initData();

        loopInitBundle:
        for (Bundle savedInstanceState : inBundles) {
            if (savedInstanceState != null) {
                // Restore value of members from saved state

                initData(savedInstanceState);

                break loopInitBundle;
            }
        }
    }

    private void initData() {
    }

    /**
     * Restore the data of Activity
     *
     * <p>Call when Activity call onCreate(), more details see {@link #onCreate(Bundle)}.</p>
     *
     * @param savedInstanceState
     */
    private void initData(Bundle savedInstanceState) {
    }

    private void updateData() {
        updateVoucherListData();
    }

    private void updateVoucherListData() {
        // The token is read on each request, so a refresh uses whatever login is current.
        ApRequest apReq = newVoucherListReq(SignAnt.getInstance(mActivity).getToken());

        executeApRequest(apReq);
    }

    private ApRequest newVoucherListReq(String token) {

        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.GET);
        // The query is built by plain string concatenation onto MallApi.getHost().
        req.setUrl(MallApi.getHost() + "&app=quan&act=my_quan&token="+token);

        req.setCallback(new IApCallback() {
            @Override
            public void onTimeout(ApRequest apRequest) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {

                // Any status other than 200 is reported to the user as a network error.
                if (apResponse.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                // Stays null when the body is not valid JSON, which the null check below turns
                // into a network-error toast.
                JSONObject jo = null;
                try {
                    jo = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jo == null) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                // Only a present, non-zero "error" aborts; a missing key, or error 0, continues to
                // parsing, and the server's "msg" is shown as the toast.
                if (jo.opt("error") != null && jo.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, jo.optString("msg"));
                    setProgressDialogShow(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                // Copied to a final local so the anonymous AsyncTask can capture it.
                final JSONObject finalJo = jo;

                // Parsing runs in doInBackground, off the main thread; the result object is handed
                // to onPostExecute.
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

                    @Override
                    protected Object doInBackground(Object[] params) {
                        ArrayList<VoucherModel> voucherModels = new ArrayList<VoucherModel>();
                        JSONArray jsonArray = finalJo.optJSONArray("data");

                        System.out.println(jsonArray.toString());
                        Log.e("MARR", "回来了多少数据："+jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each array element is read back as a JSON string and decoded into a
                            // VoucherModel by Gson.
                            VoucherModel model = new Gson().fromJson(jsonArray.optString(i),VoucherModel.class);
                            voucherModels.add(model);
                        }
                        // The list contents are replaced in onPostExecute, on the main thread.
                        return voucherModels;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);

                        // onPostExecute runs on the main thread, which is where the views and the
                        // adapter's list are updated.
                        setProgressDialogShow(false);
                        mSwipeRefreshLayout.setRefreshing(false);

                        updateVoucherData((ArrayList<VoucherModel>) o);
                        updateView();
                    }
                });

            }
        });

        return req;
    }
    private void updateView() {
        updatePageListView();
    }

    private void updatePageListView() {
        mBaseAdapter.notifyDataSetChanged();
    }

    /**
     * The parameter shadows the field; this.mVoucherList is the adapter's list, emptied and
     * refilled without changing its identity.
     */
    private void updateVoucherData(ArrayList<VoucherModel> mVoucherList) {
        this.mVoucherList.clear();
        this.mVoucherList.addAll(mVoucherList);
    }

    /**
     * GoodsListActivity receives the voucher id under the extra key "quanId".
     */
    private void openGoodsList(String quan_id) {

        Intent intent = new Intent();
        intent.setClass(mActivity, GoodsListActivity.class);
        intent.putExtra("quanId", quan_id);
        startActivity(intent);
    }
    /**
     * Required by View.OnClickListener; this activity is given to the adapter as listener, but
     * clicks do nothing here.
     */
    @Override
    public void onClick(View view) {

    }
}
