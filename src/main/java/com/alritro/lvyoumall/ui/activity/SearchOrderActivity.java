/*
 * Searches the user's orders by keyword and lets each result be paid, cancelled or confirmed as
 * received. A search click stores the trimmed text in search_content, and loadFirst posts a list
 * request for offset 0. Its callback parses the JSON, builds OrderModel objects on a background
 * task and, back on the main thread, refills mOrderList, which the adapter shares, then redraws.
 * The adapter's pay, cancel and confirm callbacks lead to showPayDialog, orderCancel and
 * orderConfirm; after a reply without error, cancel and confirm reload the list with the same
 * keywords. Payment fetches an Alipay pay string or WeChat pay info for the type held in the
 * static MyApp.PAY_TYPE and hands it to the matching helper, and the static hb value from the last
 * list response decides whether openHb runs after a successful Alipay payment.
 */
package com.alritro.lvyoumall.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.obtalio.lib.widget.pageview.OnLastItemVisibleListener;
import com.obtalio.lib.widget.pageview.PageListView;
import com.google.gson.Gson;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.MyApp;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.model.OrderModel;
import com.alritro.lvyoumall.model.WXPayModel;
import com.alritro.lvyoumall.ui.adapter.OrderListAdapter;
import com.alritro.lvyoumall.util.WXHelper;
import com.alritro.lvyoumall.util.alipay.AliPayHelper;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.TaskUtils;
import com.alritro.machao.common.util.ToastUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchOrderActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private ImageView back;
    private EditText search;
    private TextView search_bt;
    /**
     * Last submitted keyword. onResume and the cancel and confirm callbacks reuse it to reload the
     * list, and while it is null or empty onResume loads nothing.
     */
    private String search_content;
    private OrderListAdapter orderListAdapter;
    /**
     * The same list instance is handed to OrderListAdapter, so it is only ever cleared and
     * refilled in place; assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<OrderModel> mOrderList = new ArrayList<>();
    private PageListView list_order;
    /**
     * Set to 0 by loadFirst and never raised in this class, so every list request asks for offset
     * 0 and onPostExecute always treats the reply as the first page.
     */
    private int mPageNo;
    private RelativeLayout empty_order;
    private View mCoverV;
    private RelativeLayout mPayBarRl;
    private TextView mPriceTv;
    private TextView mPayTv;
    /**
     * Static, so it outlives this activity and keeps the value from the latest list response; it
     * starts at -1 and only the value 1 makes a successful Alipay payment call openHb.
     */
    private static int hb = -1;
    /**
     * Set false when a pay request is sent and set back to true on every pay outcome, always
     * together with mPayTv's enabled state.
     */
    private boolean canPayFlag = true;
    private LinearLayout mPayTyprLl;
    private ImageView mPayTypeIv;
    /**
     * Taken from the "mein" extra, 0 when the extra is absent. The value 1 keeps only orders whose
     * evaluation_status is "0" and whose status is "40"; any other value keeps every order.
     */
    private int intExtra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_order);
        mContext = this;
        initView();
        initEvent();
        // Nothing has been searched yet, so the empty layout is shown until a response brings
        // rows.
        showEmpty(true);
        Intent intent = getIntent();
        if(intent!=null){
            intExtra = intent.getIntExtra("mein", 0);
        }

    }

    private void initView() {
        back = (ImageView) findViewById(R.id.title_bar_icon_iv);
        search = (EditText) findViewById(R.id.title_bar_search_et);
        search_bt = (TextView) findViewById(R.id.title_bar_item_search_tv);
        list_order = (PageListView) findViewById(R.id.order_list_lv);
        mCoverV = findViewById(R.id.order_list_cover_v);
        mPayBarRl = (RelativeLayout) findViewById(R.id.dialog_order_list_pay_bottom_lo);
        empty_order = (RelativeLayout) findViewById(R.id.rl_empty_order);
        mPayTyprLl = (LinearLayout) findViewById(R.id.dialog_order_list_pay_footer_choose_pay_type_ll);
        mPriceTv = (TextView) findViewById(R.id.dialog_order_list_pay_freight_tv);
        mPayTv = (TextView) findViewById(R.id.dialog_order_list_pay_opt_0_tv);
        mPayTypeIv = (ImageView) findViewById(R.id.dialog_order_list_pay_footer_choose_pay_type_iv);

    }


    private void initEvent() {
        back.setOnClickListener(this);
        search_bt.setOnClickListener(this);
        // The adapter's pay, cancel and confirm buttons call back into this activity with the
        // row's OrderModel.
        orderListAdapter = new OrderListAdapter(mContext, mOrderList);
        orderListAdapter.setPayClickListenr(new OrderListAdapter.PayClickListenr() {
            @Override
            public void onPayClickListenr(OrderModel data) {
                showPayDialog(data);
            }

            @Override
            public void onCancleOrderClickListener(OrderModel data) {
                orderCancel(data);
            }

            @Override
            public void onOrderConfirmClickListener(OrderModel data) {
                orderConfirm(data);
            }
        });
        list_order.setAdapter(orderListAdapter);
        list_order.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });

    }

    private void initdata(String content) {
        loadFirst(content);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-runs the last search on each return to the screen, for example after leaving for a
        // payment app, so changed order states show up.
        if (!TextUtils.isEmpty(search_content)) {
            initdata(search_content);
            // Redraws the rows already held right away; the new response replaces them later in
            // onPostExecute.
            updateView();
        }
    }

    private void showEmpty(boolean empty) {
        if (empty) {
            list_order.setVisibility(View.GONE);
            empty_order.setVisibility(View.VISIBLE);
        } else {
            empty_order.setVisibility(View.GONE);
            list_order.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_icon_iv:
                finish();
                break;
            case R.id.title_bar_item_search_tv:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard before searching, using the window token of the focused
                // view.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                // Assigned before the empty check, so an empty submission also clears the stored
                // keyword and stops onResume from reloading.
                search_content = search.getText().toString().trim();
                if (TextUtils.isEmpty(search_content)) {
                    return;
                }
                initdata(search_content);
                break;
            default:
                break;
        }
    }

    private void loadFirst(String content) {
        // Resets paging, so each new search replaces the list instead of appending to it.
        mPageNo = 0;
        setProgressDialogShow(true);
        executeApRequest(newOrderListReq(mPageNo, content));

    }


    private ApRequest newOrderListReq(final int pageNo, String content) {
        HashMap<String, String> formData = new HashMap<>();
        formData.put("token", SignAnt.getInstance(mActivity).getToken());
        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.POST);
        // size is 40 and offset is pageNo*40, so page 0 gives offset=0 and page 2 would give
        // offset=80; Uri.encode escapes the keywords, turning a space into %20.
        req.setUrl(MallApi.getHost() + "&app=my_order&size=40&offset=" + pageNo * 40 + "&keywords=" + Uri.encode(content));
        req.setFormData(formData);
        req.setCallback(new IApCallback() {
            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
            }

            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                // Any status other than 200 ends the request here with a toast, and the list keeps
                // its old rows.
                if (apResponse.getStatusCode() != HttpURLConnection.HTTP_OK) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }
                JSONObject jo = null;
                try {
                    Log.d("jo", "jo:" + new String(apResponse.getBody()));
                    jo = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A body that is not a JSON object leaves jo null, so the dialog just closes
                // without a message.
                if (jo == null) {
                    setProgressDialogShow(false);
                    return;
                }

                // optInt returns 0 for a missing "error" and optString returns "" for a missing
                // key, so a reply without error, msg or data counts as no results. A data value of
                // [] is not empty text, so it falls through and ends empty via the size check in
                // onPostExecute.
                if (jo.optInt("error") == 0 && TextUtils.isEmpty(jo.optString("msg")) && TextUtils.isEmpty(jo.optString("data"))) {
                    ToastUtils.showLong(mActivity, "未搜索到相关结果");
                    setProgressDialogShow(false);
                    showEmpty(true);
                    return;
                }
                // Only a present, non-zero error code shows the server's msg and the empty view.
                if (jo.opt("error") != null && jo.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, jo.optString("msg"));
                    setProgressDialogShow(false);
                    showEmpty(true);
                    return;
                }

                // Kept in the static field for the Alipay success path, and also copied onto each
                // order below.
                hb = jo.optInt("hb");
                final JSONObject finalJo = jo;
                // JSON and Gson parsing runs off the main thread; mOrderList is only touched in
                // onPostExecute.
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        ArrayList<OrderModel> datas = new ArrayList<>();
                        JSONArray ja = finalJo.optJSONArray("data");
                        // A missing or non-array data value gives ja null, so the loop is skipped
                        // and an empty list comes back.
                        for (int i = 0; ja != null && i < ja.length(); i++) {
                            OrderModel orderModel = new Gson().fromJson(ja.optString(i), OrderModel.class);
                            orderModel.setHb(finalJo.optInt("hb"));
                            //过滤订单
                            if (intExtra == 1){
                                // With the filter on, an order that does not match is parsed but
                                // dropped, and the continue also skips the log line below.
                                if (orderModel.evaluation_status.equals("0")&&orderModel.status.equals("40")){
                                    datas.add(orderModel);
                                } else {
                                    continue;
                                }
                            }else{
                                datas.add(orderModel);
                            }

                            Log.e("MARR", "刚收到的order的商品个数:" + orderModel.order_goods_common.size());
                        }
                        return datas;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        // mOrderList is the same list the adapter was built with, so it changes
                        // here on the main thread; updateView below redraws the rows.
                        updateOrderListData((ArrayList<OrderModel>) o, pageNo == 0);
                        setProgressDialogShow(false);
                        // Checks the merged list rather than the page just received, so an
                        // appended empty page would still leave rows visible.
                        if (mOrderList.size() == 0) {
                            showEmpty(true);
                        } else {
                            showEmpty(false);
                        }
                        updateView();
                    }
                });
            }
        });
        return req;
    }

    /**
     * On the first page it clears the list before adding, otherwise it appends the new orders
     * after the existing ones.
     */
    private void updateOrderListData(ArrayList<OrderModel> datas, boolean isFirstPage) {
        if (isFirstPage) {
            mOrderList.clear();
        }
        mOrderList.addAll(datas);
        //处理同意是拼团 多条数据一次判断
        for (OrderModel orderModel : mOrderList) {
            for (GoodsModel goodsModel : orderModel.order_goods_common) {
                // TextUtils.equals is null-safe, so an order whose extension is null marks its
                // goods as not group goods.
                goodsModel.isGroupGoods = TextUtils.equals(orderModel.extension, "tuan");
            }
        }
    }

    private void updateView() {
        orderListAdapter.notifyDataSetChanged();
    }

    /**
     * 确认收货
     *
     * @param order
     */
    private void orderConfirm(OrderModel order) {
        setProgressDialogShow(true);
        executeApRequest(newOrderConfirmReq(order));
    }

    /**
     * Posts the confirm-receipt action for the given order id, with the login token as form data.
     */
    private ApRequest newOrderConfirmReq(final OrderModel order) {
        HashMap<String, String> formData = new HashMap<>();
        formData.put("token", SignAnt.getInstance(mActivity).getToken());
        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.POST);
        req.setUrl(MallApi.getHost() + "&app=my_order&act=confirm&order_id=" + order.order_id);
        req.setFormData(formData);
        req.setCallback(new IApCallback() {
            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
            }

            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                if (apResponse.getStatusCode() != HttpURLConnection.HTTP_OK) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }
                JSONObject jo = null;
                try {
                    jo = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jo == null) {
                    setProgressDialogShow(false);
                    return;
                }

                // The server's msg is shown only for a present, non-zero error; on success the
                // list is reloaded below.
                if (jo.opt("error") != null && jo.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, jo.optString("msg"));
                    setProgressDialogShow(false);
                    return;
                }
                setProgressDialogShow(false);
                // Reloads page 0 with the stored keyword so the confirmed order shows its new
                // state.
                initdata(search_content);
            }
        });
        return req;
    }

    private void showPayDialog(final OrderModel order) {
        // The cover view and pay bar show together, and the list is disabled so rows cannot be
        // tapped beneath the bar.
        mCoverV.setVisibility(View.VISIBLE);
        mPayBarRl.setVisibility(View.VISIBLE);
        list_order.setEnabled(false);
        // Tapping the cover closes the bar without paying and enables the list again.
        mCoverV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCoverV.setVisibility(View.GONE);
                mPayBarRl.setVisibility(View.GONE);
                list_order.setEnabled(true);
            }
        });
        // Shows the order's final_amount text as given, with no formatting.
        mPriceTv.setText(order.final_amount);
        //判断微信支付宝
        if (MyApp.PAY_TYPE.equals("zfb")) {
            mPayTypeIv.setBackgroundResource(R.drawable.ic_pay_zfb);
        } else if (MyApp.PAY_TYPE.equals("wx")) {
            mPayTypeIv.setBackgroundResource(R.drawable.ic_pay_wx);
        }

        // Switches the global MyApp.PAY_TYPE between "zfb" and "wx", so the choice also holds for
        // later dialogs and decides which URL gotoPay builds.
        mPayTyprLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApp.PAY_TYPE.equals("zfb")) {
                    MyApp.PAY_TYPE = "wx";
                    mPayTypeIv.setBackgroundResource(R.drawable.ic_pay_wx);
                } else if (MyApp.PAY_TYPE.equals("wx")) {
                    MyApp.PAY_TYPE = "zfb";
                    mPayTypeIv.setBackgroundResource(R.drawable.ic_pay_zfb);
                }

            }
        });

        // The bar is hidden as soon as the request is sent. mPayTv stays disabled until the pay
        // request fails or a payment callback enables it, which blocks a second request for the same order.
        mPayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is built with the PAY_TYPE in force at this click.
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
     * 请求支付
     */
    private ApRequest gotoPay(final String orderId) {
        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.GET);
        // Both branches differ only in payment_code, alipayapp for "zfb" and appwxpay for "wx".
        if (MyApp.PAY_TYPE.equals("zfb")) {
            req.setUrl(MallApi.getHostPay() + "/?ids=" + orderId + "&payment_code=alipayapp&client=android");
        } else if (MyApp.PAY_TYPE.equals("wx")) {
            req.setUrl(MallApi.getHostPay() + "/?ids=" + orderId + "&payment_code=appwxpay&client=android");
        }
        Log.e("order", req.getUrl());
        req.setCallback(new IApCallback() {
            @Override
            public void onTimeout(ApRequest apRequest) {
                // A timeout enables the pay button again so the user can retry.
                canPayFlag = true;
                mPayTv.setEnabled(true);
            }

            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                if (apResponse.getStatusCode() != HttpURLConnection.HTTP_OK) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    canPayFlag = true;
                    mPayTv.setEnabled(true);
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(new String(apResponse.getBody()));
                    // This endpoint reports errors in statCode rather than error; a present,
                    // non-zero code shows msg and enables the button again.
                    if (jo.opt("statCode") != null && jo.optInt("statCode") != 0) {
                        ToastUtils.showLong(mActivity, jo.optString("msg"));
                        setProgressDialogShow(false);
                        canPayFlag = true;
                        mPayTv.setEnabled(true);
                        return;
                    }
                    setProgressDialogShow(false);
                    // The branch follows PAY_TYPE at reply time, which is read again here rather
                    // than kept from the request.
                    if (MyApp.PAY_TYPE.equals("zfb")) {
                        // getJSONObject throws when data is missing or is not an object, which
                        // lands in the catch below.
                        String signstr = jo.getJSONObject("data").optString("paystring");
                        payZFB(signstr, orderId);
                    } else if (MyApp.PAY_TYPE.equals("wx")) {
                        String payinfo = jo.getJSONObject("data").optString("payinfo");
                        // payinfo is a JSON string parsed into WXPayModel; a null result skips
                        // WeChat and enables the button again.
                        WXPayModel wxPayModel = new Gson().fromJson(payinfo, WXPayModel.class);
                        if (wxPayModel != null) {
                            payWX(wxPayModel, orderId);
                        } else {
                            canPayFlag = true;
                            mPayTv.setEnabled(true);
                        }
                    }


                } catch (JSONException e) {
                    // Bad JSON or a missing data object shows a format error toast and enables the
                    // pay button again.
                    e.printStackTrace();
                    ToastUtils.showShort(mActivity, "返回的数据格式异常");
                    canPayFlag = true;
                    mPayTv.setEnabled(true);
                }


            }
        });
        return req;

    }

    /**
     * Hands the server-signed pay string to the Alipay helper and handles its result code.
     */
    private void payZFB(String signStr, final String orderid) {
        AliPayHelper.getInstance(mActivity).pay(signStr, new AliPayHelper.AliPayCallback() {
            @Override
            public void onPay(int code) {
                // Only code 9000 counts as success; every other code just enables the pay button
                // again.
                if (code != 9000) {
                    //支付失败
                    canPayFlag = true;
                    mPayTv.setEnabled(true);
                } else {
                    //支付成功

                    canPayFlag = true;
                    mPayTv.setEnabled(true);
                    // openHb runs only on success and only when the last list reply had hb equal
                    // to 1.
                    if (hb != -1 && hb == 1) {
                        openHb(orderid);
                    }
                }
            }
        });
    }

    /**
     * Builds the Alipay payment from the order's out_trade_sn and final_amount instead of a
     * server-signed string; the result handling matches the other payZFB.
     */
    private void payZFB(OrderModel order, final String orderid) {
        AliPayHelper.getInstance(mActivity).pay(order.out_trade_sn, order.final_amount, new AliPayHelper.AliPayCallback() {
            @Override
            public void onPay(int code) {
                if (code != 9000) {
                    //支付失败
                    canPayFlag = true;
                    mPayTv.setEnabled(true);
                } else {
                    //支付成功
                    canPayFlag = true;
                    mPayTv.setEnabled(true);
                    if (hb != -1 && hb == 1) {
                        openHb(orderid);
                    }
                }
            }
        });
    }

    private void payWX(WXPayModel wxPayModel, String orderId) {
        // sendReq returns false when the request cannot be sent, which leads to a toast asking the
        // user to install and log in to WeChat.
        boolean res = WXHelper.registeAppId(mActivity).sendReq(WXHelper.payReq(wxPayModel));
        if (res) {
            canPayFlag = true;
            mPayTv.setEnabled(true);
        } else {
            ToastUtils.showShort(mActivity, "请安装登录微信");
            canPayFlag = true;
            mPayTv.setEnabled(true);
        }

    }

    //取消订单
    private void orderCancel(final OrderModel order) {

        // The positive button is labelled cancel and sends the cancel request; the negative button
        // only closes the dialog.
        new AlertDialog.Builder(mActivity).setTitle("取消订单？").setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setProgressDialogShow(true);
                executeApRequest(newOrderCancelReq(order));
            }
        }).setNegativeButton("不取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();

    }

    /**
     * Posts the cancel action for the given order id, with the login token as form data.
     */
    private ApRequest newOrderCancelReq(final OrderModel order) {
        HashMap<String, String> formData = new HashMap<>();
        formData.put("token", SignAnt.getInstance(mActivity).getToken());
        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.POST);
        req.setUrl(MallApi.getHost() + "&app=my_order&act=cancel&order_id=" + order.order_id);
        req.setFormData(formData);
        req.setCallback(new IApCallback() {
            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
            }

            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                if (apResponse.getStatusCode() != HttpURLConnection.HTTP_OK) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }
                JSONObject jo = null;
                try {
                    jo = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jo == null) {
                    setProgressDialogShow(false);
                    return;
                }

                if (jo.opt("error") != null && jo.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, jo.optString("msg"));
                    setProgressDialogShow(false);
                    return;
                }
                setProgressDialogShow(false);
                // Reloads page 0 with the stored keyword so the cancelled order's new state
                // appears.
                initdata(search_content);
            }
        });
        return req;
    }

}
