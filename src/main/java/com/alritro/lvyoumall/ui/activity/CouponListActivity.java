/*
 * Shows the signed-in user's coupons in a pull-to-refresh list, and in pick mode returns a tapped
 * coupon to the caller as the activity result. onCreate builds the views, reads the mode from the
 * intent extras or saved state, then calls updateData, which posts the login token to the voucher
 * endpoint. The response callback parses the JSON body off the main thread into CouponModel
 * objects, merges them into mCouponList (the list the adapter was built on) and refreshes the list
 * footer. mPageNo and mIsPageEnd carry paging state between requests.
 */
package com.alritro.lvyoumall.ui.activity;

import android.app.Activity;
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
import com.alritro.lvyoumall.model.CouponModel;
import com.alritro.lvyoumall.ui.viewholder.CouponViewHolder;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.TaskUtils;
import com.alritro.machao.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values for the ARG_MODE extra; only MODE_PICK changes what an item tap does, so any other
     * value behaves as view mode.
     */
    public static final int MODE_VIEW = 0x00;
    public static final int MODE_PICK = 0x01;
    public static final String ARG_MODE = "mode";

    /**
     * Filled by ButterKnife.bind in initView, so it must not be touched before that call.
     */
    @BindView(R.id.list_srl)
    SwipeRefreshLayout mSrl;

    @BindView(R.id.list_plv)
    PageListView mPlv;

    private FHBaseAdapter mBaseAdapter;

    /**
     * Bundle.getInt returns 0 when ARG_MODE is absent, which equals MODE_VIEW, so a bundle without
     * the key still leaves view mode.
     */
    private int mMode = MODE_VIEW;

    private int mPageNo = 0;
    /**
     * Set when a returned page holds fewer than 40 coupons; updateListView turns it into the
     * footer state.
     */
    private boolean mIsPageEnd = false;

    /**
     * The adapter holds this same instance, so it is changed in place with clear and addAll rather
     * than reassigned.
     */
    private ArrayList<CouponModel> mCouponList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        // Intent extras win over savedInstanceState because the varargs loop stops at the first
        // non-null bundle.
        initData(getIntent().getExtras(), savedInstanceState);

        updateData();
    }

    /**
     * Runs the no-argument step first, then applies at most one bundle; if every bundle is null,
     * mMode keeps its default.
     */
    private void initData(Bundle... arguments) {
        initData();

        for (Bundle bundle : arguments) {
            if(null != bundle){
                initData(bundle);
                break;
            }
        }
    }

    private void initData(Bundle bundle) {
        mMode = bundle.getInt(ARG_MODE);
    }

    private void initData() {
    }


    private void initView() {
        setContentView(R.layout.activity_list);

        // Must follow setContentView, since the binding requires list_srl and list_plv to exist,
        // and the init helpers below dereference mSrl and mPlv.
        ButterKnife.bind(mActivity);

        initTitleBar();
        initSwipeRefreshLayout();
        initListView();
    }

    private void initTitleBar() {
        View titleBar = findViewById(R.id.title_bar);
        TextView titleTv = ((TextView) titleBar.findViewById(R.id.title_bar_title_tv));
        titleTv.setText("我的代金券");

        View backIconIv = titleBar.findViewById(R.id.title_bar_icon_iv);
        backIconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initSwipeRefreshLayout() {
        mSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reruns the same request; every callback path clears the refresh spinner
                // again.
                updateData();
            }
        });
        mSrl.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    private void initListView() {
        mBaseAdapter = new FHBaseAdapter<CouponModel>(mActivity, mCouponList, CouponViewHolder.class, this);
        mPlv.setAdapter(mBaseAdapter);
        mPlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CouponModel couponModel = (CouponModel)parent.getAdapter().getItem(position);

                // Only pick mode reacts to a tap; view mode ignores it.
                switch (mMode){
                    case MODE_PICK:
                        // Return the chosen coupon to the caller
                        Intent intent = new Intent();
                        intent.putExtra("coupon", couponModel);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });

        mPlv.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadNext();
            }
        });
    }


    private void loadNext() {
    }

    private void updateView() {
        updateListView();
    }

    /**
     * Call only after mCouponList has changed; Idle lets the footer show more can load, TheEnd
     * marks the last page.
     */
    private void updateListView() {
        mBaseAdapter.notifyDataSetChanged();
        if (mIsPageEnd) {
            mPlv.setState(LoadingFooter.State.TheEnd);
        } else {
            mPlv.setState(LoadingFooter.State.Idle);
        }
    }

    @Override
    public void onClick(View v) {
    }

    private void updateData() {
        setProgressDialogShow(true);

        // When logged out, both indicators are cleared at once and a login-required toast is shown
        // instead of sending a request.
        if(SignAnt.getInstance(mActivity).isLogin()){
            executeApRequest(newCouponReq(SignAnt.getInstance(mActivity).getToken(), mPageNo));
        }else{
            setProgressDialogShow(false);
            mSrl.setRefreshing(false);
            ToastUtils.showLong(mActivity, "该操作需要登录");
        }
    }

    /**
     * With isReload the old items are dropped first so a refresh replaces the list instead of
     * duplicating it; a page of 40 leaves mIsPageEnd false, while 12 or 0 sets it true.
     */
    private void updateCouponListData(ArrayList<CouponModel> couponList, boolean isReload) {
        if (isReload) {
            mCouponList.clear();
        }
        mCouponList.addAll(couponList);
        mIsPageEnd = couponList.size() < 40;
    }

    /**
     * pageNo is final because the callback captures it; only the token goes into the form data,
     * and pageNo == 0 decides whether the result replaces or extends the list.
     */
    private ApRequest newCouponReq(String token, final int pageNo){
        Map<String, String> data = new HashMap<>();
        data.put("token", token);

        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.POST);
        req.setUrl(MallApi.getHost()+ "&app=my_voucher");
        req.setFormData(data);
        req.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                // Indicators are cleared before any checks so they stop on every path, including
                // the early returns below.
                setProgressDialogShow(false);
                mSrl.setRefreshing(false);
                // Any status other than 200 shows a toast and leaves the list untouched.
                if (200 != response.getStatusCode()) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }

                JSONObject jsonBody = null;
                try {
                    jsonBody = new JSONObject(new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }
                // The call counts as successful when "error" is missing or 0; otherwise the
                // server's "msg" text is shown.
                if (null == jsonBody.opt("error") || 0 == jsonBody.optInt("error")) {
                    // jsonBody is reassigned above, so a final copy is needed for the anonymous
                    // task to capture it.
                    final JSONObject finalJsonBody = jsonBody;
                    TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                        @Override
                        protected Object doInBackground(Object... params) {
                            JSONArray couponListJsonArray = finalJsonBody.optJSONArray("data");
                            ArrayList<CouponModel> couponArrayList = new ArrayList<>();
                            for (int i = 0; i < couponListJsonArray.length(); i++) {
                                // optString yields each element's JSON text, which Gson then maps
                                // to one CouponModel.
                                String couponJsonStr = couponListJsonArray.optString(i);
                                CouponModel couponModel = new Gson().fromJson(couponJsonStr, CouponModel.class);
                                couponArrayList.add(couponModel);
                            }
                            return couponArrayList;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            super.onPostExecute(o);
                            // onPostExecute runs on the main thread, so mCouponList and the
                            // adapter are changed only there.
                            updateCouponListData((ArrayList<CouponModel>) o, pageNo == 0);
                            updateView();
                        }
                    });
                } else {
                    ToastUtils.showLong(mActivity, jsonBody.optString("msg"));
                }
            }

            @Override
            public void onTimeout(ApRequest request) {
                // A timeout just stops the indicators, without a toast or any list change.
                setProgressDialogShow(false);
                mSrl.setRefreshing(false);
            }
        });

        return req;
    }

}
