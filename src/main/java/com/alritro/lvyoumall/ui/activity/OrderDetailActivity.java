/*
 * Shows one shop order and drives what the buyer can do with it: pay, cancel, confirm receipt,
 * rate it and track its delivery. onCreate builds the views, copies the order passed in the
 * launching Intent into mOrder, then posts a detail request. Only a successful detail reply fills
 * orderDefail and calls updateView, which redraws the header, cost lines, action buttons and goods
 * list from mOrder and orderDefail. The action buttons get handlers that depend on the order
 * status, and the confirm and cancel replies call updateData to reload and redraw. Payment reads
 * the app-wide MyApp.PAY_TYPE to pick Alipay or WeChat, and canPayFlag with the pay button's
 * enabled state keeps a second payment request from starting while one runs.
 */
package com.alritro.lvyoumall.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.obtalio.fhbaseadapter.FHBaseAdapter;
import com.google.gson.Gson;
import com.alritro.lvyoumall.JavaBean.OrderDefailBean;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.MyApp;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.data.SPCookie;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.model.OrderModel;
import com.alritro.lvyoumall.model.WXPayModel;
import com.alritro.lvyoumall.ui.view.CollapsibleTextView;
import com.alritro.lvyoumall.ui.view.NoScrollListView;
import com.alritro.lvyoumall.ui.viewholder.OrderGoodsViewHolder;
import com.alritro.lvyoumall.util.GsonTools;
import com.alritro.lvyoumall.util.WXHelper;
import com.alritro.lvyoumall.util.alipay.AliPayHelper;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.TimeUtils;
import com.alritro.machao.common.util.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used twice: as the Intent extra that holds the Bundle, and as the key of the OrderModel
     * parcel inside that Bundle.
     */
    public final static String ARG_ORDER = "order";
    @BindView(R.id.order_detail_status_tv)
    TextView mStatusTv;
    @BindView(R.id.order_detail_sn_tv)
    TextView mSnTv;
    @BindView(R.id.order_detail_add_time_tv)
    TextView mAddTimeTv;
    @BindView(R.id.order_detail_address_name_tv)
    TextView mAddressNameTv;
    @BindView(R.id.order_detail_address_mobile_tv)
    TextView mAddressMobileTv;
    @BindView(R.id.order_detail_address_detail_tv)
    TextView mAddressDetailTv;
    @BindView(R.id.order_detail_opt_0_tv)
    TextView mOpt0Tv;
    @BindView(R.id.order_detail_opt_1_tv)
    TextView mOpt1Tv;
    @BindView(R.id.order_detail_header_total_price_tv)
    TextView mHeaderTotalPriceTv;
    @BindView(R.id.order_detail_freight_tv)
    TextView mFreightTv;
    @BindView(R.id.order_detail_footer_choose_pay_type_ll)
    LinearLayout mPayTypeLl;
    @BindView(R.id.order_detail_footer_choose_pay_type_iv)
    TextView mPayTypeIv;
    @BindView(R.id.order_detail_lv)
    NoScrollListView mOrderLv;
    @BindView(R.id.order_detail_red)
    ImageView mHb;
    /**
     * Built once in initListView over goodsList; updateListView and the detail reply call
     * notifyDataSetChanged on it to redraw rows.
     */
    private FHBaseAdapter mOrderBaseAdapter;
    private ArrayList<GoodsModel> goodsList;
    /**
     * Created up front and only changed in place through update(), so the listeners that read
     * mOrder and the goodsList alias taken from it refer to this same object across reloads.
     */
    private OrderModel mOrder = new OrderModel();
    TextView titleBarItemTv;
    /**
     * Stays null until the first successful detail reply. updateOrderMsvgView reads it without a
     * null check, so updateView must not run before that reply has set it.
     */
    private OrderDefailBean orderDefail;
    /**
     * Cleared when a pay tap sends its request. The failure, timeout and payment-result paths set
     * it back, and each time the pay button's enabled state is set to match.
     */
    private boolean canPayFlag = true;
    @BindView(R.id.shipping_fee)
    TextView shipping_fee;
    @BindView(R.id.invoice_inc)
    TextView invoice_inc;
    @BindView(R.id.payment_name)
    TextView payment_name;
    @BindView(R.id.quan_amount)
    TextView quan_amount;
    @BindView(R.id.shipping_insurance)
    TextView shipping_insurance;
    @BindView(R.id.voucher_amount)
    TextView voucher_amount;
    @BindView(R.id.account_amount)
    TextView account_amount;
    @BindView(R.id.credits_amount)
    TextView credits_amount;
    @BindView(R.id.goods_amount)
    TextView goods_amount;
    @BindView(R.id.discount_amount)
    TextView discount_amount;
    @BindView(R.id.order_detail_buyers_message)
    TextView order_detail_buyers_message;
    /**
     * Looked up only when the order has fund text; otherwise the view keeps the visibility the
     * layout gives it.
     */
    private CollapsibleTextView fund_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs before initData, so initListView hands the adapter the list reference
        // mOrder.goodsList holds before the passed order is merged into mOrder.
        initView();
        initData();
        // Posts the detail request; nothing that depends on status is drawn until its reply
        // arrives and calls updateView.
        updateData();
    }
    public static final String HB = "hb";
    public static final String FLAG = "flag";

    /**
     * Both values come from the launching Bundle. hb defaults to -1, and flag is -1 when the
     * Bundle lacks the key but stays 0 when there is no Bundle. The red-envelope icon shows only
     * when both are 1.
     */
    private int hb = -1;
    private int flag;

    private void initData() {
        // With no Bundle, mOrder stays an empty model and the detail request uses its order_id as
        // it stands.
        Bundle bundle = getIntent().getBundleExtra(ARG_ORDER);
        if (bundle != null) {
            OrderModel order = bundle.getParcelable(ARG_ORDER);
            // Merged into the existing mOrder rather than replacing it, keeping the shared
            // reference described on the field.
            mOrder.update(order);
            hb = bundle.getInt(HB, -1);
            flag = bundle.getInt(FLAG, -1);
        }
    }

    private void initView() {
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(mActivity);
        initTitleBar();
        initTopView();
        initListView();
        initFooterBar();
        // canPayFlag is still true here, so the pay button starts enabled; updateView repeats this
        // sync after each reload.
        if (canPayFlag) {
            mOpt0Tv.setEnabled(true);
        } else {
            mOpt0Tv.setEnabled(false);
        }
    }

    private void initTitleBar() {
        View titleBar = findViewById(R.id.title_bar);
        TextView titleTv = (TextView) titleBar.findViewById(R.id.title_bar_title_tv);
        titleTv.setText("订单详情");
        titleBar.findViewById(R.id.title_bar_icon_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The cancel item is hidden at first; updateBottomView shows it only for status "11"
        // (awaiting payment).
        titleBarItemTv = (TextView) titleBar.findViewById(R.id.title_bar_item_tv);
        titleBarItemTv.setText("取消订单");
        titleBarItemTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderCancel(mOrder);
            }
        });
        titleBarItemTv.setVisibility(View.INVISIBLE);
        // The cast needs the item's parent to be a RelativeLayout, or a ClassCastException is
        // thrown. The width of 210 is in raw pixels, since LayoutParams.width is in px, so its
        // size on screen changes with display density.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleBarItemTv.getLayoutParams();
        layoutParams.width = 210;
        titleBarItemTv.setLayoutParams(layoutParams);
        //红包
        mHb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the order id under "order_id" to the red-envelope screen; the icon is
                // only visible when hb and flag are both 1.
                Intent intent = new Intent(mActivity, OpenHbActivity.class);
                intent.putExtra("order_id", mOrder.order_id);
                startActivity(intent);
            }
        });
    }

    private void initFooterBar() {
        //设置选择支付方式ui点击事件
        mPayTypeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the app-wide pay type between zfb and wx. Moving to wx is skipped while
                // SPCookie.getWWID returns "1", so the choice stays on zfb; any PAY_TYPE value
                // other than the two makes taps do nothing. Because PAY_TYPE is static in MyApp,
                // the choice outlasts this screen and is read again by gotoPay and its reply.
                if (MyApp.PAY_TYPE.equals("zfb")) {
                    if (!SPCookie.getWWID(mActivity).equals("1")) {
                        MyApp.PAY_TYPE = "wx";
                        setDrawable(R.drawable.ic_pay_wx_rectangle);
                    }

                } else if (MyApp.PAY_TYPE.equals("wx")) {
                    MyApp.PAY_TYPE = "zfb";
                    setDrawable(R.drawable.ic_pay_zfb_rectangle);
                }
            }
        });
    }

    private void setDrawable(int id) {
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; the icon goes on the left of the text.
        Drawable imgDrawabl = getResources().getDrawable(id);
        imgDrawabl.setBounds(0, 0, imgDrawabl.getMinimumWidth(), imgDrawabl.getMinimumHeight());
        mPayTypeIv.setCompoundDrawables(imgDrawabl, null, null, null);
    }

    private void initTopView() {
        findViewById(R.id.order_detail_address_lo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initListView() {
        // goodsList and mOrder.goodsList are the same list object, so the detail reply's fund_text
        // loop and the adapter work on the rows mOrder holds.
        goodsList = mOrder.goodsList;
        mOrderBaseAdapter = new FHBaseAdapter<>(mActivity, goodsList, OrderGoodsViewHolder.class, this);
        mOrderLv.setAdapter(mOrderBaseAdapter);
        // The cast to GoodsModel holds because the adapter is built over the GoodsModel list.
        mOrderLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoodsModel goods = (GoodsModel) parent.getAdapter().getItem(position);
                openGoodsDetail(goods);
            }
        });
    }

    //--------------------------------updateView--------------------------------------

    private void updateView() {
        // Called only from the detail reply, after orderDefail has been set, because
        // updateOrderMsvgView needs it.
        updateHeaderView();
        updateOrderMsvgView();
        updateBottomView();
        updateListView();
        // This runs after updateBottomView, so the enabled state set here from canPayFlag replaces
        // whatever updateBottomView set on mOpt0Tv.
        if (canPayFlag) {
            mOpt0Tv.setEnabled(true);
        } else {
            mOpt0Tv.setEnabled(false);
        }
    }

    private void updateHeaderView() {
        //"11":"待付款", // 20:待发货,30:已发货 40:交易成功, 50:已退款, 交易取消: 0
        System.out.println("mOrder.status >>>> " + mOrder.status + ",hb:" + mOrder.getFlag());
        // Both launch values must equal 1; any other pair, including the defaults, hides the icon.
        if (hb == 1 && flag == 1) {
            mHb.setVisibility(View.VISIBLE);
        } else {
            mHb.setVisibility(View.GONE);
        }

        // A status code not listed leaves the status text as it was before.
        if (TextUtils.equals("11", mOrder.status)) {
            mStatusTv.setText("待付款");
        } else if (TextUtils.equals("20", mOrder.status)) {
            mStatusTv.setText("待发货");
        } else if (TextUtils.equals("30", mOrder.status)) {
            mStatusTv.setText("已发货");
        } else if (TextUtils.equals("40", mOrder.status)) {
            mStatusTv.setText("交易成功");
        } else if (TextUtils.equals("50", mOrder.status)) {
            mStatusTv.setText("已退款");
        } else if (TextUtils.equals("0", mOrder.status)) {
            mStatusTv.setText("交易取消");
        }

        order_detail_buyers_message.setText(mOrder.postscript);
        mSnTv.setText("订单编号：" + mOrder.order_sn);
        mHeaderTotalPriceTv.setText("¥" + mOrder.final_amount);
        // Long.parseLong throws NumberFormatException when add_time is null or not a whole number.
        // The parsed value is shifted by 8 × 3600 = 28800 before formatting, so an add_time of
        // "1000" is formatted as 29000.
        mAddTimeTv.setText("下单时间：" + TimeUtils.getDetailTime(Long.parseLong(mOrder.add_time) + (8 * 3600L)));
    }

    private void updateOrderMsvgView() {

        // A Boolean order_extm skips the consignee, phone and address block. Any other value is
        // read through its toString text as comma-separated key=value pairs.
        if (!(mOrder.order_extm instanceof Boolean)) {
            //处理string type 获取收货人等信息
            String string = mOrder.order_extm.toString();
            String regionName = "";
            String address = "";
            String shippingFeeStr = "";

            //以逗号分隔
            String[] split = string.split(",");
            for (int i = 0; i < split.length; i++) {
                String currStr = split[i].trim();
                // Worked example: the piece "consignee=A B" gives pos 9, key "consignee" and value
                // "A B". A piece with no '=' gives pos -1, and substring(0, -1) throws.
                int pos = currStr.indexOf("=");
                String key = currStr.substring(0, pos);

                //收货人
                if (key.equals("consignee")) {
                    if (pos == currStr.length()) {
                        mAddressNameTv.setText("");
                    } else {
                        mAddressNameTv.setText("收货人：" + currStr.substring(pos + 1, currStr.length()));
                    }
                }

                //address 详细地址
                if (key.equals("address")) {
                    if (pos == currStr.length()) {
                        address = "";
                    } else {
                        address = currStr.substring(pos + 1, currStr.length());
                    }
                }

                //phone_mob
                if (key.equals("phone_mob")) {
                    if (pos == currStr.length()) {
                        mAddressMobileTv.setText("");
                    } else {
                        mAddressMobileTv.setText(currStr.substring(pos + 1, currStr.length()));
                    }
                }

                //region_name  省市地区
                if (key.equals("region_name")) {


                    if (pos == currStr.length()) {
                        regionName = "";
                    } else {
                        regionName = currStr.substring(pos + 1, currStr.length());
                    }
                }

                // Any '}' is stripped from the fee value, so the piece "shipping_fee=5.00}" gives
                // "5.00".
                if (key.equals("shipping_fee")) {
                    if (pos != currStr.length()) {
                        String shippingFeeStr1 = currStr.substring(pos + 1, currStr.length());
                        shippingFeeStr = shippingFeeStr1.replace("}", "");
                    }
                }


            }

            // The freight line is drawn from orderDefail.shipping_fee with a plus sign, e.g. "¥
            // +5.00".
            shipping_fee.setText("¥ +" + orderDefail.shipping_fee);
            // Region and street are joined with one space; either one stays "" when its key is
            // absent from the text.
            mAddressDetailTv.setText("收货地址：" + regionName + " " + address);
        }
        // The same fund text is also copied onto each goods row by the detail reply.
        if (!TextUtils.isEmpty(mOrder.fund_text)) {
            fund_text = (CollapsibleTextView) findViewById(R.id.fund_text);
            fund_text.setVisibility(View.VISIBLE);
            fund_text.setText(mOrder.fund_text);
        }

        // An empty or null express value blanks the field; otherwise it is trimmed before display.
        if (TextUtils.isEmpty(mOrder.express)) {
            invoice_inc.setText("");
        } else {
            invoice_inc.setText(mOrder.express.trim());
        }

        // payment_name follows the same rule: empty or null gives "", otherwise the trimmed name.
        if (TextUtils.isEmpty(mOrder.payment_name)) {
            payment_name.setText("");
        } else {
            payment_name.setText(mOrder.payment_name.trim());
        }

        // Each cost line prints "0.00" when its field is empty. quan, voucher, account, credits
        // and discount amounts carry a minus sign and insurance a plus sign, e.g. voucher_amount
        // "5.00" shows as "¥ -5.00". These fields are tested with equals(""), so each must be
        // non-null; only discount_amount goes through TextUtils.isEmpty, which also treats null as
        // empty.
        if (orderDefail.quan_amount.equals("")) {
            quan_amount.setText("¥ -0.00");
        } else {
            quan_amount.setText("¥ -" + orderDefail.quan_amount);
        }

        if (orderDefail.shipping_insurance.equals("")) {
            shipping_insurance.setText("¥ +0.00");
        } else {
            shipping_insurance.setText("¥ +" + orderDefail.shipping_insurance);
        }

        if (orderDefail.voucher_amount.equals("")) {
            voucher_amount.setText("¥ -0.00");
        } else {
            voucher_amount.setText("¥ -" + orderDefail.voucher_amount);
        }

        if (orderDefail.account_amount.equals("")) {
            account_amount.setText("¥ -0.00");
        } else {
            account_amount.setText("¥ -" + orderDefail.account_amount);
        }


        if (orderDefail.credits_amount.equals("")) {
            credits_amount.setText("¥ -0.00");
        } else {
            credits_amount.setText("¥ -" + orderDefail.credits_amount);
        }


        // goods_amount is shown unsigned, e.g. "¥ 12.00".
        if (orderDefail.goods_amount.equals("")) {
            goods_amount.setText("¥ 0.00");
        } else {
            goods_amount.setText("¥ " + orderDefail.goods_amount);
        }


        if (TextUtils.isEmpty(orderDefail.discount_amount)) {
            discount_amount.setText("¥ -0.00");
        } else {
            discount_amount.setText("¥ -" + orderDefail.discount_amount);
        }


    }

    private void updateBottomView() {
        // Resyncs the pay icon with the global pay type, which may have been changed on another
        // screen; any other value leaves the icon as it is.
        if (MyApp.PAY_TYPE.equals("zfb")) {
            setDrawable(R.drawable.ic_pay_zfb_rectangle);
        } else if (MyApp.PAY_TYPE.equals("wx")) {
            setDrawable(R.drawable.ic_pay_wx_rectangle);
        }

        // evaluation_status "1" is checked before status, so an evaluated order always shows a
        // disabled "已评价" (already rated) button and delivery tracking, whatever its status code.
        if (TextUtils.equals("1", mOrder.evaluation_status)) {
            mOpt0Tv.setText("已评价");
            mOpt0Tv.setEnabled(false);
            mOpt0Tv.setVisibility(View.VISIBLE);
            mOpt1Tv.setText("物流追踪");
            mOpt1Tv.setVisibility(View.VISIBLE);
            mOpt1Tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOrderExpress(mOrder);
                }
            });
        } else if (TextUtils.equals("11", mOrder.status)) {
            // Only status "11" (awaiting payment) shows the pay-type chooser and the cancel item
            // in the title bar.
            mOpt0Tv.setVisibility(View.VISIBLE);
            mPayTypeLl.setVisibility(View.VISIBLE);
            mOpt0Tv.setText("立即支付");
            // mIWxapi is registered before the request because payWX calls sendReq on it when the
            // response arrives. The button is disabled and canPayFlag cleared so repeated taps
            // don't start a second payment request. A failed pay response and the payZFB and payWX
            // callbacks set them back.
            mOpt0Tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIWxapi = WXHelper.registeAppId(mActivity);
                    setProgressDialogShow(true);
                    executeApRequest(gotoPay(mOrder.order_id));
                    canPayFlag = false;
                    mOpt0Tv.setEnabled(false);
                }
            });
            titleBarItemTv.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("20", mOrder.status)) {
            // Statuses "20", "50" and "0" hide both buttons and the cancel item; there is nothing
            // the buyer can do on this screen in those states.
            mPayTypeLl.setVisibility(View.GONE);
            mOpt0Tv.setVisibility(View.GONE);
            mOpt1Tv.setVisibility(View.GONE);
            titleBarItemTv.setVisibility(View.INVISIBLE);
        } else if (TextUtils.equals("30", mOrder.status)) {
            mPayTypeLl.setVisibility(View.GONE);
            mOpt0Tv.setVisibility(View.VISIBLE);
            titleBarItemTv.setVisibility(View.INVISIBLE);
            // Status "30" (shipped): the first button confirms receipt and the second opens
            // delivery tracking.
            mOpt0Tv.setText("确认收货");
            mOpt1Tv.setVisibility(View.VISIBLE);
            mOpt1Tv.setText("物流追踪");
            mOpt0Tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderConfirm(mOrder);
                }
            });
            mOpt1Tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOrderExpress(mOrder);
                }
            });
        } else if (TextUtils.equals("40", mOrder.status)) {
            mPayTypeLl.setVisibility(View.GONE);
            mOpt0Tv.setVisibility(View.VISIBLE);
            mOpt1Tv.setVisibility(View.VISIBLE);
            titleBarItemTv.setVisibility(View.INVISIBLE);
            // Status "40" (completed): the first button opens the rating screen and the second
            // opens delivery tracking.
            mOpt0Tv.setText("评价");
            mOpt1Tv.setText("物流追踪");

            mOpt0Tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentInsert(mOrder);
                }
            });

            mOpt1Tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOrderExpress(mOrder);
                }
            });
        } else if (TextUtils.equals("50", mOrder.status)) {
            mPayTypeLl.setVisibility(View.GONE);
            titleBarItemTv.setVisibility(View.INVISIBLE);
            mOpt0Tv.setVisibility(View.GONE);
            mOpt1Tv.setVisibility(View.GONE);
        } else if (TextUtils.equals("0", mOrder.status)) {
            mPayTypeLl.setVisibility(View.GONE);
            titleBarItemTv.setVisibility(View.INVISIBLE);
            mOpt0Tv.setVisibility(View.GONE);
            mOpt1Tv.setVisibility(View.GONE);
        }

        // The freight text view is blanked on every redraw; the fee itself is shown in
        // shipping_fee.
        mFreightTv.setText("");
    }

    private void setViewBg(View view, String resetColor) {
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException on
        // text it cannot read.
        view.setBackgroundColor(Color.parseColor(resetColor));
    }

    private void updateListView() {
        // Redraws rows from the shared goods list after mOrder has been merged.
        mOrderBaseAdapter.notifyDataSetChanged();
    }

    //-------------------------------------初始化data
    private void updateData() {
        // Also called after confirm and cancel succeed, so the new status redraws the header and
        // buttons.
        executeApRequest(newOrderDetailReq(mOrder));
    }

    private ApRequest newOrderDetailReq(OrderModel order) {
        HashMap<String, String> data = new HashMap<String, String>();
        // The login token travels as a POST form field, while the order id goes in the URL query.
        data.put("token", SignAnt.getInstance(mActivity).getToken());

        ApRequest apRequest = new ApRequest();
        apRequest.setMethod(ApRequest.HTTP_METHOD.POST);
        apRequest.setUrl(MallApi.getHost()+"&app=my_order&act=view&order_id=" + order.order_id);
        apRequest.setFormData(data);
        apRequest.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse response) {
                // A status other than 200 shows a toast saying "网络错误" (network error) and leaves
                // the screen as it was.
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                } else {
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = new JSONObject(new String(response.getBody()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setProgressDialogShow(false);
                        return;
                    }
                    // A missing "error" key counts as success. Since optInt returns 0 for a value
                    // it can't read as a number, an "error" of "0" or of non-numeric text is also
                    // treated as success.
                    if (jsonObj.opt("error") != null && jsonObj.optInt("error") != 0) {
                        ToastUtils.showLong(mActivity, jsonObj.optString("msg"));
                        setProgressDialogShow(false);
                    } else {

                        // data.detail holds the cost breakdown, parsed into orderDefail. The whole
                        // data object is parsed again as an OrderModel and merged into mOrder, and
                        // orderDefail is set before updateView reads it.
                        String string1 = jsonObj.optJSONObject("data").optString("detail");

                        orderDefail = GsonTools.fromGsonToBean(string1, OrderDefailBean.class);
                        Gson gson = new Gson();
                        OrderModel orderModel = gson.fromJson(jsonObj.optString("data"), OrderModel.class);
                        setProgressDialogShow(false);
                        mOrder.update(orderModel);
                        // Copies the order's fund text onto each goods row so the row views can
                        // show it.
                        for (int i = 0; i < goodsList.size(); i++) {
                            GoodsModel goodsModel = goodsList.get(i);
                            goodsModel.fund_text = mOrder.fund_text;
                        }
                        mOrderBaseAdapter.notifyDataSetChanged();
                        updateView();
                    }
                }
            }

            @Override
            public void onTimeout(ApRequest apRequest) {

            }
        });
        return apRequest;
    }

    //----------------------------操作界面---------------------------------
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private void openAddressList() {
        Intent intent = new Intent(mActivity, AddressListActivity.class);
        startActivity(intent);
    }

    /**
     * Group-buy goods open the group-buy detail screen, tagged as opened from the order list; all
     * other goods open the normal goods detail.
     */
    private void openGoodsDetail(GoodsModel goods) {
        if (goods.isGroupGoods) {
            Intent intent = new Intent(mActivity, GroupbuyGoodsDetailActivity.class);
            intent.putExtra("from", GroupbuyGoodsDetailActivity.FROM_ORDER_LIST);
            intent.putExtra("group_goods", goods);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
            intent.putExtra("goods", goods);
            startActivity(intent);
        }

    }

    //查看订单物流
    private void openOrderExpress(OrderModel order) {
        // Passes id, serial number and the goods image list as a nested Bundle under "data"; the
        // images go under "key".
        Intent intent = new Intent(mActivity, ExpressDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("order_id", order.order_id);
        bundle.putString("order_sn", order.order_sn);
        ArrayList<String> sinfo = new ArrayList<String>();
        // With a null goods list the image list is sent empty rather than left out.
        if (order.order_goods_common != null) {
            int size = order.order_goods_common.size();
            for (int i = 0; i < size; i++) {
                sinfo.add(order.order_goods_common.get(i).goods_image);
            }
        }
        bundle.putStringArrayList("key", sinfo);
        intent.putExtra("data", bundle);
        startActivity(intent);
    }

    //订单确认，已收货
    private void orderConfirm(OrderModel order) {
        // The progress dialog is hidden on every reply path of the confirm request, including a
        // timeout.
        setProgressDialogShow(true);
        executeApRequest(newOrderConfirmReq(order));
    }

    private ApRequest newOrderConfirmReq(OrderModel order) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("token", SignAnt.getInstance(mActivity).getToken());

        ApRequest apRequest = new ApRequest();
        apRequest.setMethod(ApRequest.HTTP_METHOD.POST);
        apRequest.setUrl(MallApi.getHost() + "&app=my_order&act=confirm&order_id=" + order.order_id);
        apRequest.setFormData(data);
        apRequest.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse response) {
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                } else {
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = new JSONObject(new String(response.getBody()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setProgressDialogShow(false);
                        return;
                    }
                    if (jsonObj.opt("error") != null && jsonObj.optInt("error") != 0) {
                        ToastUtils.showLong(mActivity, jsonObj.optString("msg"));
                        setProgressDialogShow(false);
                    } else {
                        setProgressDialogShow(false);
                        updateData();
                    }
                }
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
            }
        });
        return apRequest;
    }

    private void orderCancel(final OrderModel order) {
        // The positive button, labelled "取消" (cancel), sends the cancel request; the negative one,
        // "不取消" (don't cancel), only closes the dialog.
        new AlertDialog.Builder(mActivity).setTitle("取消订单？").setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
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
     * Same shape as the confirm request: token in the form, act=cancel and the order id in the
     * URL, and a reload through updateData on success.
     */
    private ApRequest newOrderCancelReq(OrderModel order) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("token", SignAnt.getInstance(mActivity).getToken());

        ApRequest apRequest = new ApRequest();
        apRequest.setMethod(ApRequest.HTTP_METHOD.POST);
        apRequest.setUrl(MallApi.getHost()+"&app=my_order&act=cancel&order_id=" + order.order_id);
        apRequest.setFormData(data);
        apRequest.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse response) {
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                } else {
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = new JSONObject(new String(response.getBody()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setProgressDialogShow(false);
                        return;
                    }
                    if (jsonObj.opt("error") != null && jsonObj.optInt("error") != 0) {
                        ToastUtils.showLong(mActivity, jsonObj.optString("msg"));
                        setProgressDialogShow(false);
                    } else {
                        setProgressDialogShow(false);
                        updateData();
                    }
                }

            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
            }
        });
        return apRequest;
    }

    private void commentInsert(OrderModel order) {
        // The order is passed as a parcel under "order" directly in the Intent extras, not nested
        // in a Bundle extra like the tracking screen's.
        Intent intent = new Intent(mActivity, WaitEstimateActivity.class);
        Bundle b = new Bundle();
        b.putParcelable("order", order);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Set by WXHelper.registeAppId on each pay tap and read by payWX; it is null until the first
     * tap.
     */
    private IWXAPI mIWxapi;

    /**
     * Builds a GET request whose URL carries the order ids and a payment code picked from
     * PAY_TYPE: alipayapp for zfb, appwxpay for wx. For any other PAY_TYPE no URL is set here.
     */
    private ApRequest gotoPay(String orderIds) {
        ApRequest apRequest = new ApRequest();
        apRequest.setMethod(ApRequest.HTTP_METHOD.GET);
        if (MyApp.PAY_TYPE.equals("zfb")) {
            apRequest.setUrl(MallApi.getHostPay() + "/?ids=" + orderIds + "&payment_code=alipayapp&client=android");
        } else if (MyApp.PAY_TYPE.equals("wx")) {
            apRequest.setUrl(MallApi.getHostPay() + "/?ids=" + orderIds + "&payment_code=appwxpay&client=android");
        }
        Log.e("order", apRequest.getUrl());
        apRequest.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse response) {
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    canPayFlag = true;
                    mOpt0Tv.setEnabled(true);
                } else {
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = new JSONObject(new String(response.getBody()));
                        // This endpoint signals failure through "statCode" rather than "error". As
                        // in the detail reply, a missing key or a value optInt reads as 0 counts
                        // as success.
                        if (jsonObj.opt("statCode") != null && jsonObj.optInt("statCode") != 0) {
                            ToastUtils.showLong(mActivity, jsonObj.optString("msg"));
                            setProgressDialogShow(false);
                            canPayFlag = true;
                            mOpt0Tv.setEnabled(true);
                        } else {
                            //支付流程开始
                            setProgressDialogShow(false);
                            // PAY_TYPE is read again at reply time to choose how the data object
                            // is read: its "paystring" field for zfb, its "payinfo" field for wx.
                            if (MyApp.PAY_TYPE.equals("zfb")) {
                                String payZFB = jsonObj.optJSONObject("data").optString("paystring");
                                payZFB(payZFB);
                            } else if (MyApp.PAY_TYPE.equals("wx")) {
                                String payinfo = jsonObj.optJSONObject("data").optString("payinfo");
                                Gson gson = new Gson();
                                // payinfo is parsed by Gson into the fields WXHelper.payReq uses
                                // to build the WeChat pay request.
                                WXPayModel wxpayModel = gson.fromJson(payinfo, WXPayModel.class);

                                if (wxpayModel != null) {
                                    payWX(wxpayModel);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showShort(mActivity, "返回的数据格式异常");
                        setProgressDialogShow(false);
                        canPayFlag = true;
                        mOpt0Tv.setEnabled(true);
                    }
                }

            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
                canPayFlag = true;
                mOpt0Tv.setEnabled(true);
            }
        });
        return apRequest;
    }

    private void payZFB(final OrderModel order) {
        // Pays from the order's out_trade_sn and final_amount, unlike the String overload below,
        // which takes a pay string prepared by the server.
        AliPayHelper.getInstance(mActivity).pay(order.out_trade_sn, order.final_amount, new AliPayHelper.AliPayCallback() {
            @Override
            public void onPay(int code) {
                // Both branches re-enable paying. Only code 9000 is handled as success, and it
                // opens the red-envelope screen only when hb is 1.
                if (code != 9000) {
                    canPayFlag = true;
                    mOpt0Tv.setEnabled(true);
                } else {
                    canPayFlag = true;
                    mOpt0Tv.setEnabled(true);
                    if (hb != -1 && hb == 1) {
                        openHb(order.order_id);
                    }
                }
            }
        });
    }


    private void payZFB(String ZFBPayDatas) {
        // On success this overload opens the red-envelope screen for mOrder's id, again only when
        // hb is 1.
        AliPayHelper.getInstance(mActivity).pay(ZFBPayDatas, new AliPayHelper.AliPayCallback() {
            @Override
            public void onPay(int code) {
                if (code != 9000) {
                    canPayFlag = true;
                    mOpt0Tv.setEnabled(true);
                } else {
                    canPayFlag = true;
                    mOpt0Tv.setEnabled(true);
                    if (hb != -1 && hb == 1) {
                        openHb(mOrder.order_id);
                    }
                }
            }
        });
    }

    private void payWX(WXPayModel wxPayModel) {
        PayReq payReq = WXHelper.payReq(wxPayModel);
        // A true result from sendReq only means the request was handed to WeChat. The detail
        // reload then starts at once, with no payment result from this code. On false, a toast
        // asks the user to install and log in to WeChat.
        boolean result = mIWxapi.sendReq(payReq);
        if (result) {
            canPayFlag = true;
            mOpt0Tv.setEnabled(true);
            executeApRequest(newOrderDetailReq(mOrder));
        } else {
            canPayFlag = true;
            mOpt0Tv.setEnabled(true);
            ToastUtils.showShort(mActivity, "请安装登录微信");
        }
    }
}
