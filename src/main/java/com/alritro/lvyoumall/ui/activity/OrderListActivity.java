/*
 * Shows the user's orders in five filter tabs and lets a row start payment, cancellation or
 * receipt confirmation. onCreate binds views and listeners, then initdata picks the starting tab.
 * loaddata builds a new adapter over the shared mOrderList and has loadFirst request page 0, and
 * reaching the last row makes loadNext request the next page of 40. The list request's callback
 * parses the JSON, converts orders with Gson in an AsyncTask and merges them in
 * updateOrderListData; mPageNo, mIsPageEnd and the static hb carry state between calls. Payment
 * goes from showPayDialog's bottom bar through gotoPay to payZFB or payWX, which toggle canPayFlag
 * and the pay button. Cancel and confirm reload the current tab on success.
 */
package com.alritro.lvyoumall.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.obtalio.lib.widget.pageview.LoadingFooter;
import com.obtalio.lib.widget.pageview.OnLastItemVisibleListener;
import com.obtalio.lib.widget.pageview.PageListView;
import com.google.gson.Gson;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.MyApp;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.data.SPCookie;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.model.OrderModel;
import com.alritro.lvyoumall.model.WXPayModel;
import com.alritro.lvyoumall.ui.adapter.OrderListAdapter;
import com.alritro.lvyoumall.util.WXHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.alritro.lvyoumall.util.alipay.AliPayHelper;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.TaskUtils;
import com.alritro.machao.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The first five constants are the values sent as the list request's status parameter, and
     * ALL_ORDER (0) belongs to the first tab. EVALUATION_STAUS is a second filter that
     * newOrderListReq appends only when its evaluation argument equals it, which the fifth tab
     * does.
     */
    public static int ALL_ORDER = 0; //全部订单
    public static int WAIT_PAY = 11; //待付款
    public static int WAIT_SEND_GOODS = 20; //待发货
    public static int WAIT_ACCEPT_GOODS = 30; // 待收货
    public static int WAIT_EVALUTE = 40; //待评价
    public static int EVALUATION_STAUS = 2;
    /**
     * hb is static, so all instances share it and it outlives this activity. It stays -1 until a
     * list request succeeds, then takes that response's "hb" field, or 0 when the field is
     * missing, since optInt defaults to 0. Both payZFB overloads call openHb only when it is 1.
     */
    private static int hb = -1;

    /**
     * bts and views are parallel arrays of the five tab labels and their underlines. They are
     * indexed by nowIndex and oldIndex, with index 0 for tv_bt_1/line_1 up to index 4 for
     * tv_bt_5/line_5.
     */
    private TextView[] bts;
    private View[] views;
    private ImageView back, search;
    /**
     * nowIndex is the selected tab and oldIndex the highlighted one. onClick repaints only when
     * they differ, then copies nowIndex into oldIndex. onResume and the confirm and cancel
     * callbacks read nowIndex to decide which filter to reload.
     */
    int nowIndex = 0;
    int oldIndex = 0;
    private PageListView list_order;
    private Context ct;
    private ProgressDialog mProgressDialog;
    private OrderListAdapter orderListAdapter;
    /**
     * Holds the "mein" extra: 1 opens the screen on the fifth tab, and any other value, including
     * a missing extra, opens the first.
     */
    private int intExtra = 0;
    /**
     * Backing list shared by every adapter that loaddata creates. Rows change only in
     * updateOrderListData.
     */
    private ArrayList<OrderModel> mOrderList = new ArrayList<OrderModel>();
    /**
     * True once the last page received held fewer than 40 orders. loadNext does nothing while it
     * is set, and updateView turns it into the footer state.
     */
    private boolean mIsPageEnd = false;
    /**
     * Zero-based page index; the request offset is mPageNo * 40. loadFirst resets it, loadNext
     * increments it before requesting, and the failure paths undo that increment for pages after
     * the first.
     */
    private int mPageNo = 0;
    private RelativeLayout empty_order;
    private View mCoverV;
    private RelativeLayout mPayBarRl;
    ImageView mPayTypeIv;
    LinearLayout mPayTyprLl;
    TextView mPriceTv;
    private TextView mPayTv;
    /**
     * Set to false together with disabling mPayTv when a payment request is sent. The failure,
     * timeout and completion paths in gotoPay, payZFB and payWX set it back to true and re-enable
     * the button.
     */
    private boolean canPayFlag = true;

    /**
     * The order matters: initView must bind the views before initEvent attaches listeners to them
     * and before initdata highlights a tab and starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        ct = this;
        initView();
        initEvent();
        initdata();
    }

    /**
     * With mein == 1 it highlights tab 4 and sets both indices to 4, so the first tab tap repaints
     * the right tab. Otherwise tab 0 is highlighted and both indices keep their initial 0, which
     * already matches.
     */
    private void initdata() {
        Intent intent = getIntent();
        if (intent != null) {
            intExtra = intent.getIntExtra("mein", 0);
        }
        if (intExtra == 1) {
            bts[4].setTextColor(getResources().getColor(R.color.GREEN));
            views[4].setVisibility(View.VISIBLE);
            oldIndex = 4;
            nowIndex = 4;
            loaddata(WAIT_EVALUTE, EVALUATION_STAUS);
        } else {
            bts[0].setTextColor(getResources().getColor(R.color.GREEN));
            views[0].setVisibility(View.VISIBLE);
            loaddata(ALL_ORDER, 0);
        }
    }

    /**
     * Binds the title bar, the paging list, the five tab and underline pairs, and the pay overlay
     * views (cover, bottom bar, pay-type toggle, price and pay button) that showPayDialog later
     * reveals.
     */
    private void initView() {
        ((TextView) findViewById(R.id.title_bar_title_tv)).setText("我的订单");
        back = (ImageView) findViewById(R.id.title_bar_icon_iv);
        search = (ImageView) findViewById(R.id.title_bar_item_iv);
        list_order = (PageListView) findViewById(R.id.order_list_lv);
        bts = new TextView[5];
        views = new View[5];
        bts[0] = (TextView) findViewById(R.id.tv_bt_1);
        views[0] = findViewById(R.id.line_1);
        bts[1] = (TextView) findViewById(R.id.tv_bt_2);
        views[1] = findViewById(R.id.line_2);
        bts[2] = (TextView) findViewById(R.id.tv_bt_3);
        views[2] = findViewById(R.id.line_3);
        bts[3] = (TextView)findViewById(R.id.tv_bt_4);
        views[3] = findViewById(R.id.line_4);
        bts[4] = (TextView)findViewById(R.id.tv_bt_5);
        views[4] = findViewById(R.id.line_5);

        mCoverV = findViewById(R.id.order_list_cover_v);
        mPayBarRl = (RelativeLayout) findViewById(R.id.dialog_order_list_pay_bottom_lo);
        empty_order = (RelativeLayout) findViewById(R.id.rl_empty_order);
        mPayTyprLl = (LinearLayout) findViewById(R.id.dialog_order_list_pay_footer_choose_pay_type_ll);
        mPriceTv = (TextView) findViewById(R.id.dialog_order_list_pay_freight_tv);
        mPayTv = (TextView) findViewById(R.id.dialog_order_list_pay_opt_0_tv);
        mPayTypeIv = (ImageView) findViewById(R.id.dialog_order_list_pay_footer_choose_pay_type_iv);

    }

    /**
     * The five tabs, the back icon and the search icon all share onClick, which dispatches on the
     * view id.
     */
    private void initEvent() {
        bts[0].setOnClickListener(this);
        bts[1].setOnClickListener(this);
        bts[2].setOnClickListener(this);
        bts[3].setOnClickListener(this);
        bts[4].setOnClickListener(this);
        back.setOnClickListener(this);
        search.setOnClickListener(this);
    }


    /**
     * Redraws the rows from mOrderList. The footer becomes TheEnd when no further page exists, or
     * Idle so the next scroll to the last item can call loadNext.
     */
    private void updateView() {
        orderListAdapter.notifyDataSetChanged();
        if (mIsPageEnd) {
            list_order.setState(LoadingFooter.State.TheEnd);
        } else {
            list_order.setState(LoadingFooter.State.Idle);
        }
    }
    /**
     * Starts a fresh load for one filter and replaces the adapter with a new one around the same
     * mOrderList. Example: tapping the fourth tab calls loaddata(30, 0), and every later page on
     * that tab also uses status=30.
     */
    private void loaddata(int status, int evaluation_status) {
        loadFirst(status, evaluation_status);
        orderListAdapter = new OrderListAdapter(ct, mOrderList);
        // The adapter reports row button taps here. Pay opens the bottom pay bar, while cancel and
        // confirm each ask in a dialog before sending their request.
        orderListAdapter.setPayClickListenr(new OrderListAdapter.PayClickListenr() {
                    @Override
                    public void onPayClickListenr(OrderModel order) {
                        showPayDialog(order);
                    }
                    @Override
                    public void onCancleOrderClickListener(OrderModel order) {
                        orderCancel(order);
                    }
                    @Override
                    public void onOrderConfirmClickListener(OrderModel order) {
                        orderConfirm(order);
                    }
                }

        );

        list_order.setAdapter(orderListAdapter);

        // The listener captures this call's status and evaluation_status, so scrolling keeps
        // paging the same filter until loaddata runs again with another one.
        list_order.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadNext(status, evaluation_status);
            }
        });
    }

    /**
     * Swaps the list for the empty-state layout. It runs after a successful list response,
     * depending on whether mOrderList ended up empty.
     */
    private void showEmpty(boolean empty) {
        if (empty) {
            list_order.setVisibility(View.GONE);
            empty_order.setVisibility(View.VISIBLE);
        }else{
            empty_order.setVisibility(View.GONE);
            list_order.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Page 0's response clears mOrderList before adding, so switching tabs replaces the rows
     * instead of appending to them.
     */
    private void loadFirst(int status, int evaluation_status) {
        mPageNo = 0;
        setProgressDialogShow(true);
        executeApRequest(newOrderListReq(mPageNo,status,evaluation_status));
    }

    /**
     * Reloads page 0 for the first, fourth and fifth tabs, so returning to the screen refreshes
     * them. On the second and third tabs nothing is reloaded here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(nowIndex == 0){
            loaddata(OrderListActivity.ALL_ORDER, 0);
        }else if(nowIndex == 3){
            loaddata(OrderListActivity.WAIT_ACCEPT_GOODS, 0);
        }else if(nowIndex == 4){
            loaddata(OrderListActivity.WAIT_EVALUTE, OrderListActivity.EVALUATION_STAUS);
        }
    }

    /**
     * Example: after page 0 returned 40 orders, mPageNo becomes 1 and the offset is 40. If that
     * page returns 12 orders, mIsPageEnd becomes true and later scrolls do nothing until loadFirst
     * runs again.
     */
    private void loadNext(int status, int evaluation_status) {
        if (mIsPageEnd) {
            return;
        }
        mPageNo++;
        setProgressDialogShow(true);
        executeApRequest(newOrderListReq(mPageNo, status, evaluation_status));
    }

    /**
     * Builds a POST to the my_order endpoint. The login token goes in the form data, and size=40,
     * offset=page*40 and the filters go in the query string. Example: page 2 on the fifth tab
     * gives offset=80&evaluation_status=2&status=40. page is final so the callbacks can compare it
     * with mPageNo.
     */
    private ApRequest newOrderListReq(final int page, int status, int evaluation_status){
        HashMap<String, String> params = new HashMap<>();
        params.put("token", SignAnt.getInstance(mActivity).getToken());
        ApRequest request = new ApRequest();
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        if (evaluation_status == EVALUATION_STAUS) {
            request.setUrl(MallApi.getHost() + "&app=my_order&size=40&offset=" + page * 40 + "&evaluation_status=" + evaluation_status + "&status=" + status);
        }else{
            request.setUrl(MallApi.getHost() + "&app=my_order&size=40&offset=" + page * 40 + "&status=" + status);
        }
        request.setFormData(params);
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                // On a non-200 status the dialog is hidden and the current list is kept. A later
                // page that fails is rolled back so the next scroll requests it again.
                if (apResponse.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    if (page > 0 && mPageNo == page) {
                        mPageNo--;
                    }
                    return;
                }
                JSONObject jo = null;
                try {
                    Log.d("jo", "jo:" + new String(apResponse.getBody()));
                    jo = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(mActivity, "返回的数据格式异常");
                    setProgressDialogShow(false);
                    // Same rollback as the status-code path, so a page whose body is not valid
                    // JSON is requested again on the next scroll.
                    if (page > 0 && mPageNo == page) {
                        mPageNo--;
                    }
                    return;
                }

                // A missing "error" key or an error of 0 counts as success. Any other value shows
                // the server's "msg" and leaves the current list untouched.
                if (jo.opt("error") == null || jo.optInt("error") == 0) {
                    final JSONObject finalJo = jo;
                    // hb is read from the response as a whole, and each parsed order also gets the
                    // same value through setHb.
                    hb = jo.optInt("hb");
                        // Gson parsing of the "data" array runs in doInBackground, off the main
                        // thread. The resulting list is handed to onPostExecute, which AsyncTask
                        // runs on the main thread.
                        TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                            boolean needClear = false;

                            @Override
                            protected Object doInBackground(Object... objects) {
                                ArrayList<OrderModel> orderModels = new ArrayList<OrderModel>();
                                JSONArray jsonArray = finalJo.optJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each array element is turned back into a string with
                                    // optString and parsed into an OrderModel by its own Gson
                                    // instance.
                                    OrderModel orderModel = new Gson().fromJson(jsonArray.optString(i), OrderModel.class);
                                    orderModel.setHb(finalJo.optInt("hb"));
                                    orderModels.add(orderModel);
                                    Log.e("MARR", "刚收到的order的商品个数:" + orderModel.order_goods_common.size());
                                }
                                return orderModels;
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                super.onPostExecute(o);
                                // The list the adapter shows changes here, on the main thread. Only
                                // page 0 clears it. needClear is never set to true, so every later
                                // page is appended.
                                updateOrderListData((ArrayList<OrderModel>) o, (page == 0) ? true : needClear);
                                setProgressDialogShow(false);
                                if (mOrderList.size() == 0) {
                                    showEmpty(true);
                                }else {
                                    showEmpty(false);
                                }
                                updateView();
                            }
                        });

                } else {
                    ToastUtils.showLong(mActivity, jo.optString("msg"));
                    setProgressDialogShow(false);
                    if (page > 0 && mPageNo == page) {
                        mPageNo--;
                    }
                    return;
                }
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
                // A timeout shows no toast; it only hides the dialog and rolls back a later page.
                // The mPageNo == page check skips the rollback when a newer request has already
                // moved the counter.
                if (page > 0 && mPageNo == page) {
                    mPageNo--;
                }
            }
        });

        return request;
    }


    /**
     * Adds a page, clearing first when asked. It sets mIsPageEnd when the page held fewer than 40
     * orders, the size sent in the request. Example: pages of 40, 40 and 7 give 87 rows and end
     * paging, while exactly 80 orders needs one more request that returns 0. It then marks the
     * goods of every order, old and new, as group goods when the order's extension equals "tuan";
     * TextUtils.equals handles a null extension.
     */
    private void updateOrderListData(ArrayList<OrderModel> newlyOrderList, boolean cleanBeforeAdd) {
        if (cleanBeforeAdd) {
            mOrderList.clear();
        }
        mOrderList.addAll(newlyOrderList);
        mIsPageEnd = newlyOrderList.size() < 40;

        for (OrderModel order : mOrderList) {
            for (GoodsModel g : order.order_goods_common) {
                g.isGroupGoods = TextUtils.equals(order.extension, "tuan");
            }
        }
    }

    /**
     * Tabs reload their filter from page 0 and set nowIndex. Back finishes the activity and search
     * opens SearchOrderActivity, and neither changes nowIndex, so the repaint below does nothing
     * for them.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_icon_iv:
                finish();
                break;
            case R.id.tv_bt_1:
                loaddata(ALL_ORDER, 0);
                nowIndex = 0;
                break;
            case R.id.tv_bt_2:
                loaddata(WAIT_PAY, 0);
                nowIndex = 1;
                break;
            case R.id.tv_bt_3:
                loaddata(WAIT_SEND_GOODS, 0);
                nowIndex = 2;
                break;
            case R.id.tv_bt_4:
                loaddata(WAIT_ACCEPT_GOODS, 0);
                nowIndex = 3;
                break;
            case R.id.tv_bt_5:
                loaddata(WAIT_EVALUTE, EVALUATION_STAUS);
                nowIndex = 4;
                break;
            case R.id.title_bar_item_iv:
                Intent intent = new Intent();
                intent.setClass(mActivity, SearchOrderActivity.class);
                startActivity(intent);
                break;

        }
        // Moves the highlight: the new tab turns green and shows its underline, and the old tab
        // turns black and hides its underline. Tapping the selected tab again still reloads it but
        // skips this step.
        if (nowIndex != oldIndex) {
            bts[nowIndex].setTextColor(getResources().getColor(R.color.GREEN));
            bts[oldIndex].setTextColor(getResources().getColor(R.color.black));
            views[nowIndex].setVisibility(View.VISIBLE);
            views[oldIndex].setVisibility(View.GONE);
            oldIndex = nowIndex;
        }


    }

    /**
     * Creates the dialog on first use and reuses it afterwards. It is cancelable, so the user can
     * close it while a request is still running. Hiding before any show returns early, and
     * exceptions thrown by dismiss are caught and ignored.
     */
    @Override
    protected void setProgressDialogShow(boolean isShow) {
        if (isShow) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(ct);
            }
            mProgressDialog.setCancelable(true);
            mProgressDialog.setMessage("载入中，请稍候...");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.show();
        } else {
            if (mProgressDialog == null) {
                return;
            }
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

    /**
     * 确认收货
     */
    private void orderConfirm(final OrderModel order){
        // Only the positive button sends the confirm request, with the progress dialog shown until
        // the response arrives. setCancelable(false) means the dialog closes only through its
        // buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(ct);
        builder.setTitle("是否确认收货")
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                setProgressDialogShow(true);
                executeApRequest(newOrderConfirmReq(order));
            }
        }).show();
    }

    /**
     * POSTs the token to the confirm action for this order id. On success it reloads page 0 only
     * when the first or fourth tab is showing, and other tabs keep their list. Network, parse and
     * server errors only hide the dialog and show a toast; a timeout only hides it.
     */
    private ApRequest newOrderConfirmReq(OrderModel order) {
        HashMap<String,String> params = new HashMap<>();
        params.put("token", SignAnt.getInstance(mActivity).getToken());
        ApRequest request = new ApRequest();
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        request.setUrl(MallApi.getHost() + "&app=my_order&act=confirm&order_id="+order.order_id);
        request.setFormData(params);
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                if(apResponse.getStatusCode()!=200){
                    ToastUtils.showLong(mActivity,"网络错误");
                    setProgressDialogShow(false);
                    return;
                }
                JSONObject jo = null;
                try {
                jo = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(mActivity, "返回的数据格式异常");
                    setProgressDialogShow(false);
                    return;
                }
                if (jo.opt("error") == null || jo.optInt("error")==0){
                    setProgressDialogShow(false);
                    if(nowIndex==0){
                        loaddata(ALL_ORDER,0);
                    }else if(nowIndex==3){
//                        触发刷新
                        loaddata(WAIT_ACCEPT_GOODS,0);
                    }
                }else{
                    ToastUtils.showLong(mActivity,jo.optString("msg"));
                    setProgressDialogShow(false);
                    return;
                }

            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
            }
        });
        return request;
    }

    /**
     * Shows a cover and the bottom pay bar and disables the list; tapping the cover hides both
     * again. The listeners are rebound on every call, so they act on the order from the latest
     * call.
     */
    private void showPayDialog(final OrderModel order) {
        mCoverV.setVisibility(View.VISIBLE);
        mPayBarRl.setVisibility(View.VISIBLE);
        list_order.setEnabled(false);
        mCoverV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCoverV.setVisibility(View.GONE);
                mPayBarRl.setVisibility(View.GONE);
                list_order.setEnabled(true);
            }
        });
        mPriceTv.setText(order.final_amount);
        // The icon follows the global MyApp.PAY_TYPE. If it holds neither value, the icon keeps
        // whatever background it already had.
        if (MyApp.PAY_TYPE.equals("zfb")){
            mPayTypeIv.setBackgroundResource(R.drawable.ic_pay_zfb);
        }else if (MyApp.PAY_TYPE.equals("wx")){
            mPayTypeIv.setBackgroundResource(R.drawable.ic_pay_wx);
        }
        // Flips the global PAY_TYPE between "zfb" and "wx". Switching from "zfb" to "wx" is
        // refused when SPCookie.getWWID returns "1". Because the value lives in MyApp, other code
        // reading MyApp.PAY_TYPE sees the change.
        mPayTyprLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApp.PAY_TYPE.equals("zfb")){
                    if (!(SPCookie.getWWID(mActivity).equals("1"))) {
                        MyApp.PAY_TYPE = "wx";
                        mPayTypeIv.setBackgroundResource(R.drawable.ic_pay_wx);
                    }
                }else if (MyApp.PAY_TYPE.equals("wx")){
                    MyApp.PAY_TYPE = "zfb";
                    mPayTypeIv.setBackgroundResource(R.drawable.ic_pay_zfb);
                }
            }
        });
        // Sends the pay request, hides the bar and disables the pay button until a later callback
        // re-enables it, so a second tap cannot send another request. No progress dialog is shown
        // here, though the callbacks still call setProgressDialogShow(false).
        mPayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executeApRequest(gotoPay(order.order_id));
                mCoverV.setVisibility(View.GONE);
                mPayBarRl.setVisibility(View.GONE);
                list_order.setEnabled(true);
                canPayFlag = false;
                mPayTv.setEnabled(false);
            }
        });

    }

    /**
     * GETs pay parameters from the pay host, and payment_code is chosen from PAY_TYPE when the
     * request is built. Unlike the other requests, success is a missing or zero "statCode" rather
     * than "error". PAY_TYPE is checked again when the response arrives: data.paystring goes to
     * payZFB, or data.payinfo is parsed by Gson into WXPayModel for payWX.
     */
    private ApRequest gotoPay(final String orderId) {
        ApRequest request = new ApRequest();
        request.setMethod(ApRequest.HTTP_METHOD.GET);
        if (MyApp.PAY_TYPE.equals("zfb")) {
            request.setUrl(MallApi.getHostPay() + "/?ids=" + orderId + "&payment_code=alipayapp&client=android");
        }else if (MyApp.PAY_TYPE.equals("wx")){
            request.setUrl(MallApi.getHostPay() + "/?ids=" + orderId + "&payment_code=appwxpay&client=android");
        }
        Log.e("order",request.getUrl());
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                if (apResponse.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    canPayFlag = true;
                    mPayTv.setEnabled(true);
                    return;
                }
                JSONObject jo = null;
                try {
                    jo = new JSONObject(new String(apResponse.getBody()));
                    if (jo.opt("statCode") == null || jo.optInt("statCode") == 0) {
                        setProgressDialogShow(false);
                        if (MyApp.PAY_TYPE.equals("zfb")) {
                            String strJson = jo.optJSONObject("data").optString("paystring");
                            payZFB(strJson, orderId);
                        } else if (MyApp.PAY_TYPE.equals("wx")) {
                            String strJson = jo.optJSONObject("data").optString("payinfo");
                            WXPayModel wxPay = new Gson().fromJson(strJson, WXPayModel.class);
                            // Gson returns null for a null or empty payinfo string. In that case
                            // the button is re-enabled and no payment starts.
                            if (wxPay != null) {
                                payWX(wxPay, orderId);
                            } else {
                                canPayFlag = true;
                                mPayTv.setEnabled(true);
                            }
                        }
                    }else{
                        ToastUtils.showLong(mActivity, jo.optString("msg"));
                        setProgressDialogShow(false);
                        canPayFlag = true;
                        mPayTv.setEnabled(true);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(mActivity, "返回的数据格式异常");
                    canPayFlag = true;
                    mPayTv.setEnabled(true);
                }
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                canPayFlag = true;
                mPayTv.setEnabled(true);
            }
        });

        return request;
    }

    /**
     * Hands the server-made pay string to AliPayHelper. Both outcomes re-enable the pay button.
     * Only statusCode 9000 goes on to call openHb for this order when hb is 1 and to mark the
     * third tab as selected.
     */
    private void payZFB(String strJson,final String orderId){
        AliPayHelper pay = AliPayHelper.getInstance(mActivity);
        pay.pay(strJson, new AliPayHelper.AliPayCallback() {
            @Override
            public void onPay(int statusCode) {
                if (statusCode != 9000) { // 支付失败
                    canPayFlag = true;
                    mPayTv.setEnabled(true);
                } else {
                    canPayFlag = true;
                    mPayTv.setEnabled(true);

                    if (hb != -1) {
                        if(hb == 1){
                            openHb(orderId);
                        }
                    }
                    bts[2].setSelected(true);
                }
            }
        });
    }

    /**
     * Handles the outcome the same way as the other overload, but passes the order's out_trade_sn
     * and final_amount to AliPayHelper instead of a pay string from the server.
     */
    private void payZFB(final OrderModel order, final String orderId){
        AliPayHelper pay = AliPayHelper.getInstance(mActivity);
        pay.pay(order.out_trade_sn,order.final_amount,  new AliPayHelper.AliPayCallback() {
            @Override
            public void onPay(int statusCode) {
                if (statusCode != 9000) { // 支付失败
                    canPayFlag = true;
                    mPayTv.setEnabled(true);
                } else {
                    canPayFlag = true;
                    mPayTv.setEnabled(true);

                    if (hb != -1) {
                        if(hb == 1){
                            openHb(orderId);
                        }
                    }
                    bts[2].setSelected(true);
                }
            }
        });
    }

    /**
     * Registers the app id through WXHelper and sends the request built from wxPay. The boolean
     * from sendReq decides the branch, not a payment result: true marks the third tab as selected,
     * and false shows a toast asking the user to install WeChat and log in. Both branches
     * re-enable the button.
     */
    private void payWX(WXPayModel wxPay, String orderId) {
        // 注册appID
        IWXAPI wxHelper = WXHelper.registeAppId(mActivity);
        // 发送支付请求
        boolean b = wxHelper.sendReq(WXHelper.payReq(wxPay));
        if (b) {
            bts[2].setSelected(true);
            canPayFlag = true;
            mPayTv.setEnabled(true);
        } else {
            ToastUtils.showShort(mActivity, "请安装登录微信");
            canPayFlag = true;
            mPayTv.setEnabled(true);
        }
    }

    /**
     * The positive button, labelled 取消, sends the cancellation. The negative one, 不取消, only closes
     * the dialog and keeps the order.
     */
    private void orderCancel(final OrderModel order) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("取消订单？").setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                setProgressDialogShow(true);
                executeApRequest(newOrderCancelReq(order));
            }
        }).setNegativeButton("不取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                return;
            }
        }).show();
    }

    /**
     * POSTs the token to the cancel action for this order id. On success it reloads page 0 only
     * when the first or second tab is showing. Errors hide the progress dialog and leave the list
     * as it is.
     */
    private ApRequest newOrderCancelReq(OrderModel order) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", SignAnt.getInstance(mActivity).getToken());
        ApRequest request = new ApRequest();
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        request.setUrl(MallApi.getHost() + "&app=my_order&act=cancel&order_id=" + order.order_id);
        request.setFormData(params);
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                if (apResponse.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }
                JSONObject jo = null;
                try {
                    jo = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(mActivity, "返回的数据格式异常");
                    setProgressDialogShow(false);
                    return;
                }
                if (jo.opt("error") == null || jo.optInt("error") == 0) {
                    setProgressDialogShow(false);
                    if (nowIndex == 0) {
                        loaddata(ALL_ORDER, 0);
                    } else if (nowIndex == 1) {
//                        触发刷新
                        loaddata(WAIT_PAY, 0);
                    }
                } else {
                    ToastUtils.showLong(mActivity, jo.optString("msg"));
                    setProgressDialogShow(false);
                    return;
                }

            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
            }
        });
        return request;
    }

}
