/*
 * Shows shipment tracking for one order. The order is read from the launching Intent's extras, or
 * else from saved state. A POST to the mall API's express endpoint then fetches tracking data,
 * which is parsed off the main thread and shown as a header plus a list. mExpress is shared state:
 * the list adapter is built over mExpress.data, and each response is merged into that same object.
 * onCreate runs initView before initData and updateData, because the request callback uses the
 * bound views. Pull-to-refresh repeats the same request for the stored order.
 */
package com.alritro.lvyoumall.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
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
import com.alritro.lvyoumall.model.ExpressDataModel;
import com.alritro.lvyoumall.model.ExpressModel;
import com.alritro.lvyoumall.model.OrderModel;
import com.alritro.lvyoumall.ui.viewholder.ExpressDataViewHolder;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.TaskUtils;
import com.alritro.machao.common.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderExpressActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.order_express_header_0_tv)    TextView                mHeader0Tv;
    @BindView(R.id.order_express_header_1_tv)    TextView                mHeader1Tv;
    @BindView(R.id.order_express_header_null)    TextView                order_text_null;
    @BindView(R.id.order_express_list_srl)       SwipeRefreshLayout      mSwipeRefreshLayout;
    @BindView(R.id.order_express_list_plv)       PageListView            mPageListView;

    private FHBaseAdapter mOrderExpressBaseAdapter;
    /**
     * Key under which the caller puts the Parcelable OrderModel into the Intent extras.
     */
    public static final String ARG_ORDER         = "order";
    /**
     * Created eagerly and filled through update, so updateData can read order_id even when no
     * bundle supplied an order.
     */
    private OrderModel         mOrder            = new OrderModel();
    private ExpressModel       mExpress          = new ExpressModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are bound first, since the request started below touches the swipe layout in both
        // the request and its callback.
        initView();
        // Extras are listed before saved state, so they win whenever both are present.
        initData(getIntent().getExtras(), savedInstanceState);
        updateData(mOrder);
    }

    /**
     * Uses the first non-null bundle in argument order and ignores the rest. When all are null it
     * falls back to the empty initData(), leaving mOrder as constructed. Example: with extras null
     * and saved state present, the order is read from saved state.
     */
    private void initData(Bundle... dataList) {
        for (Bundle data : dataList) {
            if (data != null) {
                initData(data);
                return;
            }
        }
        initData();
    }

    private void initData(Bundle data) {
        // Expects an OrderModel under ARG_ORDER. A bundle without one yields null, which is handed
        // to update as it is.
        final OrderModel order = (OrderModel) data.getParcelable(ARG_ORDER);
        mOrder.update(order);
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
    }

    private void initView() {
        setContentView(R.layout.activity_order_express);

        // Binding runs after setContentView so the annotated ids resolve against the inflated
        // layout.
        ButterKnife.bind(mActivity);
        initTitleBar();
        initSwipeLayout();
        initListView();
    }

    private void initTitleBar() {
        View titleBarView = findViewById(R.id.title_bar);
        TextView titleText = (TextView) titleBarView.findViewById(R.id.title_bar_title_tv);
        titleText.setText("订单物流");
        titleBarView.findViewById(R.id.title_bar_icon_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initSwipeLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateData(mOrder);
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    private void initListView() {
        // Built once over mExpress.data, so later changes to that list reach the screen only
        // through notifyDataSetChanged in updateListView.
        mOrderExpressBaseAdapter = new FHBaseAdapter(mActivity, mExpress.data, ExpressDataViewHolder.class, this);

        mPageListView.setAdapter(mOrderExpressBaseAdapter);

        mPageListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Tracking arrives in a single response, so reaching the last row only switches
                // the footer to its end state instead of loading another page.
                mPageListView.setState(LoadingFooter.State.TheEnd);
            }
        });

        mPageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows shift list positions, so their count is subtracted to get the
                // adapter index. Example: with one header, list position 3 is adapter item 2.
                position = position - mPageListView.getHeaderViewsCount();
                ExpressDataModel expressDataModel = (ExpressDataModel) mOrderExpressBaseAdapter.getItem(position);
            }
        });
    }

    private void updateView() {
        updateListView();
        updateHeader();
    }

    private void updateListView() {
        mOrderExpressBaseAdapter.notifyDataSetChanged();
    }

    private void updateHeader() {
        // Concatenating with an empty string turns a null field into the text "null" instead of
        // throwing.
        mHeader0Tv.setText("" + mExpress.expTextName);
        mHeader1Tv.setText("运单编号：  " + mExpress.mailNo);
        // A status of "0" shows the no-tracking notice. Other statuses hide it again.
        if (mExpress.status != null && mExpress.status.equals("0")) {
            order_text_null.setVisibility(View.VISIBLE);
            order_text_null.setText("暂无物流信息");
        } else {
            order_text_null.setVisibility(View.GONE);
        }
    }

    private void updateData(OrderModel order) {
        // The spinner stays on until the response callback below turns it off.
        mSwipeRefreshLayout.setRefreshing(true);

        // The signed-in user's token and the order's id are the only form fields the request
        // sends.
        String token = SignAnt.getInstance(mActivity).getToken();
        String order_id = order.order_id;

        ApRequest apRequest = newOrderExpressReq(token, order_id);
        executeApRequest(apRequest);
    }

    private void updateData(ExpressModel paramModel) {
        // Merges into the existing mExpress rather than assigning a new object, because the
        // adapter was given mExpress.data at setup.
        mExpress.update(paramModel);
    }

    /**
     * Builds the request and registers its callback but does not send it. The progress dialog is
     * shown here already, so every exit of the callback (bad status, bad JSON, server error,
     * success, timeout) hides it again.
     */
    private ApRequest newOrderExpressReq(String token, String order_id) {
        setProgressDialogShow(true);

        HashMap<String, String> formData = new HashMap<>();
        formData.put("token", token);
        formData.put("order_id", order_id);

        ApRequest apRequest = new ApRequest();
        apRequest.setMethod(ApRequest.HTTP_METHOD.POST);
        apRequest.setUrl(MallApi.getHost() + "&app=gorder&act=express");
        apRequest.setFormData(formData);
        apRequest.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, final ApResponse apResponse) {
                // Any status other than 200 counts as a network error. The spinner and dialog are
                // cleared before returning so the screen does not stay busy.
                if (apResponse.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    mSwipeRefreshLayout.setRefreshing(false);
                    setProgressDialogShow(false);
                    return;
                }
                Log.d("finalJo", "finalJo:" + new String(apResponse.getBody()));
                JSONObject jo = null;
                try {
                    jo = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Body that is not valid JSON
                if (jo == null) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    mSwipeRefreshLayout.setRefreshing(false);
                    setProgressDialogShow(false);
                    return;
                }
                // An "error" key that is present and non-zero is treated as a server failure, and
                // its "msg" is shown. A missing key or 0 passes on. Example: {"error":1,"msg":"x"}
                // stops here, while {"error":0} continues.
                if (jo.opt("error") != null && jo.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, jo.optString("msg"));
                    mSwipeRefreshLayout.setRefreshing(false);
                    setProgressDialogShow(false);
                    return;
                }
                // Copied to a final local so the anonymous AsyncTask can capture it.
                final JSONObject finalJo = jo;

                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

                    @Override
                    protected Object doInBackground(Object... params) {
                        // Gson parsing of the "data" member runs on the background thread, keeping
                        // the main thread free.
                        return new Gson().fromJson(finalJo.optString("data"), ExpressModel.class);
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        // Back on the main thread: the data is merged into mExpress first, then
                        // the views are refreshed so the adapter and header read the new values.
                        updateData((ExpressModel) o);
                        mSwipeRefreshLayout.setRefreshing(false);
                        setProgressDialogShow(false);
                        updateView();
                    }
                });
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                // A timeout shows no message and only clears the busy indicators.
                mSwipeRefreshLayout.setRefreshing(false);
                setProgressDialogShow(false);
            }
        });

        return apRequest;
    }

}
