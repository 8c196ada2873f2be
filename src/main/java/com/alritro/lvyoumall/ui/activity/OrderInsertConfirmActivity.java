/*
 * Runs a checkout screen for mall goods and group-buy items. It loads the user's addresses, then
 * the cart confirmation, and fills two item lists. The user then picks coupons, one voucher,
 * credits, balance, per-row shipping insurance and a payment channel, submits the order, fetches
 * pay info and hands it to Alipay or WeChat. Calls form a chain of callbacks: onCreate, address
 * request, cart request, then on the pay button the submit request, the pay-info request and the
 * SDK call. Every selection writes into the shared mParam form, which the submit request posts.
 * The float totals are recomputed by setAllPrice and shown by updateSumView after each change.
 */
package com.alritro.lvyoumall.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.google.gson.Gson;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.MyApp;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.data.SPCookie;
import com.alritro.lvyoumall.model.CartConfirmAdressModel;
import com.alritro.lvyoumall.model.CartConfirmMallGoodsModel;
import com.alritro.lvyoumall.model.CartConfirmMallModel;
import com.alritro.lvyoumall.model.CartConfirmModel;
import com.alritro.lvyoumall.model.CartConfirmQuanModel;
import com.alritro.lvyoumall.model.CartConfirmTuanItemsModel;
import com.alritro.lvyoumall.model.CartConfirmVoucherModel;
import com.alritro.lvyoumall.model.CouponModel;
import com.alritro.lvyoumall.model.OrderModel;
import com.alritro.lvyoumall.model.WXPayModel;
import com.alritro.lvyoumall.ui.adapter.EditFHBaseAdapter;
import com.alritro.lvyoumall.ui.adapter.QuanAdapter;
import com.alritro.lvyoumall.ui.adapter.VoucherAdapter;
import com.alritro.lvyoumall.ui.controller.MyListView;
import com.alritro.lvyoumall.ui.viewholder.OrderEditViewHolder;
import com.alritro.lvyoumall.ui.viewholder.OrderTuanViewHolder;
import com.alritro.lvyoumall.util.MathUtil;
import com.alritro.lvyoumall.util.WXHelper;
import com.alritro.lvyoumall.util.alipay.AliPayHelper;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.NetUtils;
import com.alritro.machao.common.util.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单确认页面
 */
public class OrderInsertConfirmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell an
     * address pick from a return from PreferentialActivity.
     */
    public static final int REQ_CODE_PICK_ADDRESS = 0;
    public static final int REQ_CODE_PICK_COUPON = 1;
    /**
     * Used as a result code, not a request code: for REQ_CODE_PICK_COUPON, onActivityResult reads
     * a "param" map from the returned intent only when resultCode equals this value.
     */
    public static final int ARG_CART_BUNDLE_JUMPER = 99;

    public static final String ARG_ORDER = "order";
    public static final String ARG_CART_BUNDLE_LIST = "cart_bundle_list";
    public static final String ARG_CART_BUNDLE_LIST_TUAN = "cart_bundle_list_tuan";
    public static final String ARG_CART_BUNDLE_LIST_TMH = "cart_bundle_list_tmh";
    /**
     * Read by initData(Bundle) from the intent extras or, when those are absent, from the saved
     * state; the value seeds mIds until a cart response rebuilds it.
     */
    public static final String ARG_CART_BUNDLE_IDS = "cart_bundle_ids";

    public static final String ARG_GOODS = "goods";


    @BindView(R.id.order_detail_header_total_price_tv)
    TextView mHeaderTotalPriceTv;

    @BindView(R.id.order_edit_freight_total_tv)
    TextView mFreightTv;

    @BindView(R.id.order_edit_order_list_lv)
    MyListView mOrderListLv;

    @BindView(R.id.order_edit_order_list_tuan_lv)
    MyListView mOrderListTuanLv;


    /**
     * These three header views live in the address row that newAddressView inflates separately and
     * adds as a list header, so they are looked up there rather than bound by ButterKnife.
     */
    private TextView mAddress0Tv;
    private TextView mAddress1Tv;
    private TextView mAddress2Tv;


    @BindView(R.id.order_dai_quan_tv)
    TextView mVoucherCount;

    @BindView(R.id.order_you_quan_tv)
    TextView mQuanCount;

    @BindView(R.id.order_edit_price_total_tv)
    TextView mPriceTv;

    @BindView(R.id.order_edit_price_choose_pay_type_iv)
    ImageView mPayTypeIv;

    @BindView(R.id.order_edit_price_choose_pay_type_ll)
    LinearLayout mPayTypeLl;
    @BindView(R.id.order_edit_pay_tv)
    TextView mPay;

    @BindView(R.id.order_total_quantity_tv)
    TextView mTotalQuantityTv;

    @BindView(R.id.order_total_price_tv)
    TextView mTotalPriceTv;
    @BindView(R.id.order_fen_tip_tv)
    TextView mCridetsTipTv;
    @BindView(R.id.activity_order_insert_preferential_current_jifen_tb)
    ToggleButton mCurrentJifenTb;
    @BindView(R.id.order_fen_price_rl)
    RelativeLayout mFenPriceRl;
    @BindView(R.id.activity_order_insert_preferential_current_yue_tb)
    ToggleButton mCurrentYueTb;
    @BindView(R.id.order_yu_price_rl)
    RelativeLayout mYuPriceRl;
    @BindView(R.id.order_dai_quan_choose_tv)
    TextView mVoucherChooseTv;
    @BindView(R.id.order_dai_quan_price_iv)
    ImageView mVoucherChooseIv;
    @BindView(R.id.order_dai_quan_rl)
    RelativeLayout mDaiQuanRl;
    @BindView(R.id.order_you_quan_choose_tv)
    TextView mQuanChooseTv;
    @BindView(R.id.order_you_quan_price_iv)
    ImageView mQuanChooseIv;
    @BindView(R.id.order_you_quan_rl)
    RelativeLayout mYouQuanRl;

    @BindView(R.id.activity_order_insert_preferential_quan_rv)
    RecyclerView mQuanRv;
    @BindView(R.id.activity_order_insert_preferential_voucher_rv)
    RecyclerView mVoucherRv;

    @BindView(R.id.order_dai_quan_price_tv)
    TextView mUseVoucherTv;
    @BindView(R.id.order_you_quan_price_tv)
    TextView mUseQuanTv;
    @BindView(R.id.order_fen_price_tv)
    TextView mUseCreditsTv;

    @BindView(R.id.order_yu_price_tv)
    TextView mUseMoneyTv;

    /**
     * Each adapter below keeps the list instance it was built with, so these lists are cleared and
     * refilled in place and never reassigned; a new list would leave the adapter showing the old
     * one.
     */
    private ArrayList<CartConfirmMallModel> mCartBundleList = new ArrayList<>();
    private ArrayList<CartConfirmTuanItemsModel> mCartBundleTuanList = new ArrayList<>();
    /**
     * mQuanList backs QuanAdapter and mVoucherList backs VoucherAdapter; the click handlers flip
     * is_check on these same model objects and then notify the adapter.
     */
    private ArrayList<CartConfirmQuanModel> mQuanList = new ArrayList<>();
    /**
     * Filled from my_address and my_voucher in updatePreferential only when the response has
     * entries; otherwise they keep earlier contents.
     */
    private ArrayList<CartConfirmAdressModel> mMyAdressList = new ArrayList<>();
    private ArrayList<CartConfirmVoucherModel> mMyVoucherList = new ArrayList<>();
    private EditFHBaseAdapter mOrderEditBaseAdapter, mOrderEditTuanAdapter;

    private CartConfirmAdressModel mAddress;
    private CouponModel mCoupon;
    /**
     * Shipping-insurance total; onClick adds 1 per checked row toggle and takes 1 away per
     * unchecked one, so with three rows checked it is 3.0.
     */
    private float mFee = 0;
    private String mIds;//购物车id字符串,以逗号分隔
    /**
     * Form posted by the submit request. Coupon, voucher, credit, balance, insurance and address
     * choices put or remove their keys here as they change. newOrderInsertReq adds the rest and
     * posts this same map, so a key left from an earlier submit stays unless removed.
     */
    private HashMap<String, String> mParam = new HashMap<>();
    private IWXAPI mIWxapi;
    /**
     * The "from" intent extra; sent as goods_from only when not empty.
     */
    private String mFrom;
    /**
     * Amounts taken off by each source: balance, credits, coupons, voucher. setAllPrice may lower
     * mQuanSum and mVoucherSum to the amount they can cover.
     */
    private float mMoneySum = 0.0f;
    private float mCreditsSum = 0.0f;
    private float mQuanSum = 0.0f;
    private float mVoucherSum = 0.0f;
    /**
     * Ids of checked coupons in the order they were checked; joined with commas into quan_ids.
     */
    private ArrayList<String> mQuanIdList = new ArrayList<>();
    private String order_id;
    /**
     * Static, so the value outlives this activity instance; set from the address response's "hb"
     * and compared with 1 after a successful Alipay payment to choose openHb over the order list.
     */
    private static int hb = -1;
    private ArrayList<CartConfirmVoucherModel> mVoucherList = new ArrayList<>();
    private float mall_total = 0.00f;//商城
    private float goods_total_amount = 0.00f;//秒杀
    private float available_money_total = 0.00f;//余额
    private float available_amount = 0.00f;// 积分
    /**
     * The *_sum fields are what setAllPrice writes: each goods amount after its discount, floored
     * at zero, and the part of credits or balance that can actually be applied.
     */
    private float mall_total_sum = 0.00f;//用于计算商城的代金券或优惠券
    private float goods_total_amount_sum = 0.00f;//用于计算秒杀的代金券或者优惠券
    private float available_money_total_sum = 0.00f;//用于计算余额
    private float available_amount_sum = 0.00f;//用于计算积分
    /**
     * Adapter positions of the clicked and previously chosen coupon, kept as strings; "" means
     * none is remembered.
     */
    String nowIndex = "";
    String oldIndex = "";
    private float sum = 0.00f;
    private String mUsedVoucherId = "";
    /**
     * Amount left to pay after every selection, floored at 0 by setAllPrice and shown by
     * updateSumView.
     */
    private float mFinalPrice = 0.00f;
    /**
     * "0" when the coupon or voucher strip is collapsed and "1" when expanded; the choose-text
     * click handlers toggle between the two values.
     */
    String mQuanShow = "0";
    String mVoucherShow = "0";
    private TextView mMoneyHintTv;
    private Switch mMoneySwc;
    private float available_money =0.00f;
    private String isCheckWhat = "";
    private TextView mPointHintTv;
    private Switch mPointSwc;
    /**
     * Shipping sums from getShipFee: the mall stores' total_fee, the group-buy heads' shipFee, and
     * their total.
     */
    private float shipFee_mall = 0.00f;
    private float shipFee_tuan = 0.00f;
    private float shipFee = 0.00f;
    /**
     * Copied from each cart response; "1" lets the credits toggle work, "0" opens the bind-phone
     * dialog instead, and any other value leaves the click without effect beyond the toggle's own
     * state change.
     */
    private String is_bind_phone = "";
    /**
     * Both start from the response totals in updateTotalPrice and move by 1 per insurance toggle
     * on a row of their kind; mMallMoney is sent as mall_amount on submit.
     */
    private float mMallMoney = 0.00f;//计算商城的总价
    private float mTuanMoney = 0.00f;//计算兔团勾选保运费钱数


    @BindView(R.id.quan_amount)
    TextView quan_amount;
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
    @BindView(R.id.shipping_insurance)
    TextView shipping_insurance;
    @BindView(R.id.shipping_fee)
    TextView shipping_fee;
    /**
     * Cleared when the pay button is tapped and set again by a failed submit or a payment result,
     * so a second tap cannot send a duplicate order meanwhile.
     */
    private boolean canPayFlag = true;
    /**
     * Buy-now values from the "get_bundle" extra. When spec_id, type and quantity are all
     * non-null, both request builders send these fields with is_buynow instead of the cart id
     * list.
     */
    private String goods_id = null;
    private String quantity = null;
    private String type = null;
    private String spec_id = null;
    private String group_id = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and adapters must exist before the request callbacks fill them, so initView runs
        // first, then the extras are read, then updateData starts the request chain.
        initView();
        initData(getIntent().getExtras(), savedInstanceState);
        updateData();
    }
    /**
     * 初始化View
     */
    private void initView() {
        // The layout has to be set before ButterKnife.bind, which looks up every @BindView id in
        // it.
        setContentView(R.layout.activity_order_insert_confirm);
        ButterKnife.bind(mActivity);
        mParam.clear();
        initTitleBar();
        initBottomBar();
        // This adds the address header and sets mAddress0Tv..2Tv, which the address callback
        // writes to, so it has to run before any request is made.
        initOrderListView();
        initOrderTuanListView();
        initPreferentialView();
        initQuan();
        initVoucher();
        // canPayFlag starts true, so the pay button starts enabled.
        if (canPayFlag) {
            mPay.setEnabled(true);
        } else {
            mPay.setEnabled(false);
        }

    }



    private void initQuan() {
        mQuanRv.setHasFixedSize(true);
        //创建默认的线性LayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity,LinearLayoutManager.HORIZONTAL,false);
        linearLayoutManager.canScrollHorizontally();
        mQuanRv.setLayoutManager(linearLayoutManager);
        final QuanAdapter adapter = new QuanAdapter(mActivity, mQuanList);
        // Coupon taps: a tap on the remembered coupon toggles it, a tap on another one checks it
        // and unchecks the remembered one. Afterwards mQuanSum is rebuilt from every checked
        // coupon and setAllPrice caps it. Example: mall_total 20, tap a coupon with quan_val 30,
        // so mQuanSum is 30; setAllPrice gives mall_total_sum 0 and lowers mQuanSum to 20.
        adapter.setOnQuanClickListener(new QuanAdapter.OnQuanClickListener() {
            @Override
            public void onQuanClick(int position, View view) {

                nowIndex = String.valueOf(position);

                // quan_min and quan_val must parse as floats, otherwise Float.parseFloat throws
                // inside the click.
                float min = Float.parseFloat(mQuanList.get(position).quan_min);
                if (min == 0) {
                    //立减
                    isCheckWhat = "0";
                } else {
                    //满立减
                    isCheckWhat = "1";
                }

                //如果与上次记录的index相同，证明已选择过，点击则取消，如果数据为空或者不同的话，直接赋值
                if (nowIndex.equals(oldIndex)) {
                    //取消选择,修改选中状态


                    CartConfirmQuanModel model = mQuanList.get(Integer.parseInt(oldIndex));
                    // An unchecked coupon at the remembered index is checked again and its id
                    // re-added to quan_ids.
                    if (model.is_check != null && model.is_check.equals("0")) {

                        model.is_check = "1";
                        mQuanSum += Float.parseFloat(model.quan_val);
                        String quan_id = model.id;
                        if (!mQuanIdList.contains(quan_id)) {
                            mQuanIdList.add(quan_id);
                        }
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < mQuanIdList.size(); i++) {
                            sb.append(mQuanIdList.get(i));
                            sb.append(",");
                        }
                        String str = sb.toString();
                        // The loop leaves a trailing comma, which this drops; the list cannot be
                        // empty here because an id was just ensured present. For ids ["a","b"],
                        // "a,b," becomes "a,b".
                        str = str.substring(0, str.length() - 1);
                        mParam.put("quan_ids", str);
                    } else if (model.is_check != null && model.is_check.equals("1")) {
                        // Unchecking removes quan_ids from the form entirely and drops the id from
                        // mQuanIdList.
                        model.is_check = "0";
                        mQuanSum -= Float.parseFloat(model.quan_val);
                        if (mParam.containsKey("quan_ids")) {
                            mParam.remove("quan_ids");
                        }
                        mQuanIdList.remove(model.id);
                        // Both indexes are cleared: the next coupon picked has no old one to take
                        // back out of mQuanSum.
                        nowIndex = oldIndex = "";
                    }

                } else {
                    //选择，修改选中状态
                    mQuanList.get(Integer.parseInt(nowIndex)).is_check = "1";
                    // The newly tapped coupon is checked, added to mQuanSum, and its id joined
                    // into quan_ids the same way as above.
                    mQuanSum += Float.parseFloat(mQuanList.get(Integer.parseInt(nowIndex)).quan_val);
                    String quan_id = mQuanList.get(Integer.parseInt(nowIndex)).id;
                    if (!mQuanIdList.contains(quan_id)) {
                        mQuanIdList.add(quan_id);
                    }
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < mQuanIdList.size(); i++) {
                        sb.append(mQuanIdList.get(i));
                        sb.append(",");
                    }
                    String str = sb.toString();
                    str = str.substring(0, str.length() - 1);
                    mParam.put("quan_ids", str);

                    // Choosing a different coupon unchecks the previous one, takes its value
                    // back out of mQuanSum and leaves only the new one in quan_ids.
                    if (!TextUtils.isEmpty(oldIndex)) {
                        mQuanList.get(Integer.parseInt(oldIndex)).is_check = "0";
                        mQuanSum -= Float.parseFloat(mQuanList.get(Integer.parseInt(oldIndex)).quan_val);
                        mQuanIdList.remove(mQuanList.get(Integer.parseInt(oldIndex)).id);
                        // After the old coupon is removed, quan_ids is reset to just the new id,
                        // so at most one coupon reaches the form through this path.
                        mParam.put("quan_ids", quan_id);
                    }
                    // Remembered so the next tap on this position counts as a re-tap.
                    oldIndex = nowIndex;
                }

                // The sum restarts from the checked coupons, since setAllPrice may have capped it.
                mQuanSum = 0f;
                for (CartConfirmQuanModel quan : mQuanList) {
                    if ("1".equals(quan.is_check)) {
                        mQuanSum += Float.parseFloat(quan.quan_val);
                    }
                }
                adapter.notifyDataSetChanged();

                // setAllPrice works out the discounts and the final price from the sums;
                // updateSumView then shows them, so it must come second.
                setAllPrice();
                updateSumView();
            }
        });
        mQuanRv.setAdapter(adapter);
    }

    /**
     * Voucher strip: only one voucher can be checked at a time.
     */
    private void initVoucher() {
        mVoucherRv.setHasFixedSize(true);
        //创建默认的线性LayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity,LinearLayoutManager.HORIZONTAL,false);
        linearLayoutManager.canScrollHorizontally();
        mVoucherRv.setLayoutManager(linearLayoutManager);
        final VoucherAdapter adapter = new VoucherAdapter(mActivity, mVoucherList);
        adapter.setOnVoucherClickListener(new VoucherAdapter.OnVoucherClickListener() {
            @Override
            public void onVoucherClick(int position, View view) {
                // The sum restarts on every tap and only the tapped voucher can add to it, so
                // unchecking it leaves mVoucherSum at 0.
                mVoucherSum = 0.00f;
                for (int i=0;i<mVoucherList.size();i++){
                    CartConfirmVoucherModel model = mVoucherList.get(i);
                    // The tapped voucher toggles; every other voucher is set to "0" in the same
                    // pass, which keeps at most one checked.
                    if (i == position){
                        if (model.is_check != null && model.is_check.equals("0")) {//未选中
                            model.is_check = "1";
                            // voucher_val must parse as a float; the chosen id goes to the form as
                            // my_voucher with use_voucher "1".
                            mVoucherSum += Float.parseFloat(model.voucher_val);
                            mUsedVoucherId = model.id;
                            mParam.put("use_voucher", "1");
                            mParam.put("my_voucher", mUsedVoucherId);
                        } else if (model.is_check != null && model.is_check.equals("1")) {
                            //选中
                            model.is_check = "0";
                            mUsedVoucherId = "";
                            if (mParam.containsKey("use_voucher")){
                                mParam.remove("use_voucher");
                            }
                            if (mParam.containsKey("my_voucher")){
                                mParam.remove("my_voucher");
                            }
                        }

                    }else{
                        model.is_check = "0";
                    }
                }
                adapter.notifyDataSetChanged();
                setAllPrice();
                updateSumView();

            }
        });
        mVoucherRv.setAdapter(adapter);
    }


    /**
     * 初始化订单列表
     */
    private void initOrderListView() {
        // The address header is added before setAdapter, the order older ListView versions require
        // for header views.
        mOrderListLv.addHeaderView(newAddressView());
        // This activity is passed as the rows' click listener; onClick below handles the insurance
        // toggles (list_item_order_ship_tb) and the freight note link.
        mOrderEditBaseAdapter = new EditFHBaseAdapter<>(mActivity, mCartBundleList, OrderEditViewHolder.class, this);
        mOrderListLv.setAdapter(mOrderEditBaseAdapter);

    }

    /**
     * 初始化订单列表
     */
    private void initOrderTuanListView() {
        mOrderEditTuanAdapter = new EditFHBaseAdapter<>(mActivity, mCartBundleTuanList, OrderTuanViewHolder.class, this);
        mOrderListTuanLv.setAdapter(mOrderEditTuanAdapter);
    }

    /**
     * 初始化优惠View
     */
    private void initPreferentialView() {
        // Tapping the coupon row opens PreferentialActivity; its result comes back through
        // onActivityResult under REQ_CODE_PICK_COUPON.
        mYouQuanRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPreferential();
            }
        });
        // Shows 0 credits until updateCurrentCredits writes the count from the cart response.
        int availableCredits = 0;
        mCridetsTipTv.setText(String.format("可用%s积分抵", availableCredits));
        mUseCreditsTv.setText("¥0.0");
        mUseMoneyTv.setText("¥0.0");
        //优惠券
        mQuanChooseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty coupon list only the arrow and the flag flip; the strip itself
                // stays hidden.
                if (mQuanList.size() > 0) {
                    if (mQuanShow.equals("0")){
                        mQuanShow = "1";
                        mQuanChooseIv.setImageResource(R.drawable.ic_up);
                        mQuanRv.setVisibility(View.VISIBLE);
                    }else if (mQuanShow.equals("1")){
                        mQuanShow = "0";
                        mQuanChooseIv.setImageResource(R.drawable.ic_down);
                        mQuanRv.setVisibility(View.GONE);
                    }
                } else {
                    if (mQuanShow.equals("0")){
                        mQuanShow = "1";
                        mQuanChooseIv.setImageResource(R.drawable.ic_up);
                    }else if (mQuanShow.equals("1")){
                        mQuanShow = "0";
                        mQuanChooseIv.setImageResource(R.drawable.ic_down);
                    }
                }

            }
        });
        //代金券
        mVoucherChooseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the coupon strip: with no vouchers only the arrow changes.
                if (mVoucherList.size() > 0) {
                    if (mVoucherShow.equals("0")){
                        mVoucherShow = "1";
                        mVoucherChooseIv.setImageResource(R.drawable.ic_up);
                        mVoucherRv.setVisibility(View.VISIBLE);
                    }else if (mVoucherShow.equals("1")){
                        mVoucherShow = "0";
                        mVoucherChooseIv.setImageResource(R.drawable.ic_down);
                        mVoucherRv.setVisibility(View.GONE);
                    }
                } else {
                    if (mVoucherShow.equals("0")){
                        mVoucherShow = "1";
                        mVoucherChooseIv.setImageResource(R.drawable.ic_up);
                    }else if (mVoucherShow.equals("1")){
                        mVoucherShow = "0";
                        mVoucherChooseIv.setImageResource(R.drawable.ic_down);
                    }
                }

            }
        });

        //积分

        mCurrentJifenTb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Credits work only with is_bind_phone "1". Checking adds use_credits. Unchecking
                // zeroes mCreditsSum and drops the key. setAllPrice then recomputes how much
                // credits and balance can cover.
                if (is_bind_phone.equals("1")){
                    if (mCurrentJifenTb.isChecked()) {
                        mParam.put("use_credits", "1");
                    } else {
                        mCreditsSum = 0f;
                        if (mParam.containsKey("use_credits")) {
                            mParam.remove("use_credits");
                        }
                    }
                    setAllPrice();
                    updateSumView();
                } else if (is_bind_phone.equals("0")){
                    // Without a bound phone a dialog offers PhoneBindActivity, and the toggle,
                    // already flipped by the click, is forced back off so the screen shows no
                    // credit use.
                    new AlertDialog.Builder(mActivity).setTitle("使用积分请先绑定手机").setPositiveButton("现在去绑定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    openBindPhone();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();
                    if (mCurrentJifenTb.isChecked()){
                        mCurrentJifenTb.setChecked(false);
                    }
                }
            }
        });
        //余额
        mCurrentYueTb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Balance toggle: the same pattern with use_money and mMoneySum, without a phone
                // check.
                if (mCurrentYueTb.isChecked()) {
                    mParam.put("use_money", "1");
                } else {
                    mMoneySum = 0f;
                    if (mParam.containsKey("use_money")) {
                        mParam.remove("use_money");
                    }
                }
                setAllPrice();
                updateSumView();
            }
        });
    }

    private void openBindPhone() {
        Intent intent = new Intent(this, PhoneBindActivity.class);
        startActivity(intent);
    }


    /**
     * Inflated with no parent; tapping anywhere on the header opens AddressListActivity for a
     * result.
     */
    private View newAddressView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.list_item_order_insert_confirm_address, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickAddress();
            }
        });
        mAddress0Tv = (TextView) view.findViewById(R.id.list_item_address_0_tv);
        mAddress1Tv = (TextView) view.findViewById(R.id.list_item_address_1_tv);
        mAddress2Tv = (TextView) view.findViewById(R.id.list_item_address_2_tv);
        return view;
    }

    private void initTitleBar() {
        View titleBarRl = findViewById(R.id.title_bar);
        //标题
        TextView titleTv = (TextView) titleBarRl.findViewById(R.id.title_bar_title_tv);
        titleTv.setText("结算");
        //返回按钮
        View backBtnIv = titleBarRl.findViewById(R.id.title_bar_icon_iv);
        backBtnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initBottomBar() {
        // MyApp.PAY_TYPE is an app-wide static holding "zfb" or "wx"; the icon shows its current
        // value, and other screens reading it see changes made here.
        if (MyApp.PAY_TYPE.equals("zfb")) {
            mPayTypeIv.setBackgroundResource(R.drawable.ic_pay_zfb);
        } else if (MyApp.PAY_TYPE.equals("wx")) {
            mPayTypeIv.setBackgroundResource(R.drawable.ic_pay_wx);
        }

        mPayTypeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching from "zfb" to "wx" happens only when SPCookie.getWWID is not "1";
                // switching from "wx" back to "zfb" is always allowed.
                if (MyApp.PAY_TYPE.equals("zfb")) {
                    if (!SPCookie.getWWID(mActivity).equals("1")) {
                        MyApp.PAY_TYPE = "wx";
                        mPayTypeIv.setBackgroundResource(R.drawable.ic_pay_wx);
                    }
                } else if (MyApp.PAY_TYPE.equals("wx")) {
                    MyApp.PAY_TYPE = "zfb";
                    mPayTypeIv.setBackgroundResource(R.drawable.ic_pay_zfb);
                }
            }
        });
        mPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An address is required because newOrderInsertReq reads mAddress.addr_id; the
                // button is disabled until the submit or payment flow turns it back on.
                if (mAddress == null) {
                    ToastUtils.showLong(mActivity, "请选择地址");
                } else {
                    orderInsert();
                    canPayFlag = false;
                    mPay.setEnabled(false);
                }
            }
        });
    }

    /**
     * Refreshes the address header and both item lists from the current fields without any
     * request.
     */
    private void updateView() {
        //地址
        updateAddressView();
        //订单列表
        updateOrderListView();
        //兔团列表
        updateOrderTuanListView();

    }

    /**
     * Fills the summary rows from the cart response and stores the goods totals that setAllPrice
     * discounts. A null mall_total resets both mall fields to 0. A null tuan leaves mTuanMoney and
     * goods_total_amount at their earlier values.
     */
    private void updateTotalPrice(CartConfirmModel order) {
        // Shipping shows 0.00 when express is 0, otherwise the amount with a plus sign.
        if (order.detail.express==0){
            shipping_fee.setText("¥  0.00");
        }else{
            shipping_fee.setText("¥ +"+order.detail.express);
        }
        // The goods amount shows 0.00 when total is empty, otherwise detail.all.
        if (order.total.equals("")) {
            goods_amount.setText("¥ 0.00");
        } else {
            goods_amount.setText("¥ " + order.detail.all);
        }

        mTotalQuantityTv.setText(String.format("共%s件商品", getTotalQuantity(order)));
        mTotalPriceTv.setText(String.format("¥%s", order.total));

        // mall_total must parse as a float; getMallFee later takes the mall shipping out of it, so
        // mall_total ends as goods only.
        if (order.mall_total != null){
            mMallMoney = Float.parseFloat(order.mall_total);
            mall_total = Float.parseFloat(order.mall_total);
        }else{
            mMallMoney = 0;
            mall_total = 0f;
        }
        if (order.tuan != null) {
            mTuanMoney = Float.parseFloat(order.tuan.goods.goods_total_amount);
            goods_total_amount = Float.parseFloat(order.tuan.goods.goods_total_amount);
        }
    }

    /**
     * 计算所有购物车的总数量
     */
    private String getTotalQuantity(CartConfirmModel order) {
        // Also rebuilds mIds from the response, mixing mall goods ids and group-buy rec_ids. A
        // leading comma is added per id and the first one dropped, so ",5,7" becomes "5,7", and no
        // ids give "".
        // Quantities must parse as integers.
        mIds = "";
        StringBuilder sb = new StringBuilder();
        int total = 0;
        if (order.mall != null && order.mall.size() > 0) {
            for (CartConfirmMallModel model : order.mall) {
                for (CartConfirmMallGoodsModel goodsModel : model.goods) {
                    // Each quantity must be an integer string or parseInt throws; for two mall
                    // goods with quantities 2 and 3 plus one group-buy item with 1, the total is
                    // "6".
                    total += Integer.parseInt(goodsModel.quantity);
                    sb.append("," + goodsModel.id);
                }
            }
        }

        if (order.tuan != null) {
            if (order.tuan.goods.items.size() > 0) {
                for (CartConfirmTuanItemsModel temModel : order.tuan.goods.items) {
                    total += Integer.parseInt(temModel.quantity);
                    sb.append("," + temModel.rec_id);
                }
            }
        }

        int i = sb.toString().length();
        mIds = i == 0 ? "" : sb.toString().substring(1, i);
        return String.valueOf(total);
    }

    /**
     * Shows the server's total; after any later selection updateSumView overwrites these views
     * with mFinalPrice.
     */
    private void updateBottomView(CartConfirmModel model) {
        mPriceTv.setText(model.total);
        mHeaderTotalPriceTv.setText("¥ " + model.total);
    }




    private void updateAddressView() {
        // With no address, the third line (phone) keeps whatever text it had.
        if (mAddress == null) {
            mAddress0Tv.setText("请输入地址");
            mAddress1Tv.setText("");
        } else {
            mAddress0Tv.setText("收货人：" + mAddress.consignee);
            mAddress2Tv.setText(mAddress.phone_mob);
            mAddress1Tv.setText("收货地址：" + mAddress.region_name + " " + mAddress.address);
            // ship_info is set here for every loaded address; newOrderInsertReq later keeps or
            // removes it depending on which item lists are filled.
            mParam.put("ship_info", mAddress.addr_id);


        }
    }

    /**
     * Each list is resized after notifying because its height is set by hand from the measured
     * rows.
     */
    private void updateOrderListView() {
        mOrderEditBaseAdapter.notifyDataSetChanged();
        setMallListHeight();
    }

    private void updateOrderTuanListView() {
        mOrderEditTuanAdapter.notifyDataSetChanged();
        setTuanListHeight();
    }


    /**
     * Called with the intent extras first and savedInstanceState second; only the first non-null
     * bundle is read, so the extras win when both exist.
     */
    private void initData(Bundle... bundles) {
        // Buy-now fields come from the nested "get_bundle" extra whatever the bundles hold.
        initData();
        mFrom = getIntent().getStringExtra("from");
        for (Bundle bundle : bundles) {
            if (bundle != null) {
                initData(bundle);
                break;
            }
        }
    }

    private void initData(Bundle bundle) {

        if (bundle.getString(ARG_CART_BUNDLE_IDS) != null) {
            mIds = bundle.getString(ARG_CART_BUNDLE_IDS);
        }

    }

    private void initData() {
        // goods_id and group_id default to "" because both request builders call equals on them
        // once spec_id, type and quantity are set, and those can only be set here.
        Bundle getbundle = getIntent().getBundleExtra("get_bundle");
        if (getbundle != null) {
            goods_id = getbundle.getString("goods_id", "");
            quantity = getbundle.getString("quantity");
            type = getbundle.getString("type");
            spec_id = getbundle.getString("spec_id");
            group_id = getbundle.getString("group_id", "");
        }
    }

    /**
     * Starts the request chain: the address callback starts the cart request itself, so nothing
     * else is requested here.
     */
    private void updateData() {
        updataAddressData();//地址请求
        if (canPayFlag) {
            mPay.setEnabled(true);
        } else {
            mPay.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 请求地址数据
     */
    private void updataAddressData() {
        // Each branch of the callback hides the dialog again.
        setProgressDialogShow(true);
        ApRequest updateDateReq = newAddressReq();
        executeApRequest(updateDateReq);
    }

    /**
     * 创建一般地址请求
     *
     * @return
     */
    private ApRequest newAddressReq() {
        HashMap<String, String> param = new HashMap<String, String>();
        SignAnt signUtils = SignAnt.getInstance(mActivity);
        String token = signUtils.getToken();
        // The session token from SignAnt is the only form field of this request.
        param.put("token", token);

        ApRequest apRequest = new ApRequest();
        apRequest.setMethod(ApRequest.HTTP_METHOD.POST);
        apRequest.setUrl(MallApi.getHost() + "&app=address");
        apRequest.setFormData(param);
        apRequest.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                // On a non-200 status, bad JSON or a server error the chain stops here, so the
                // cart request never starts and the screen stays empty.
                if (apResponse.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showLong(mActivity, "返回的数据格式异常");
                    setProgressDialogShow(false);
                    return;
                }
                //错误处理
                if (jsonObject.opt("error") != null && jsonObject.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, jsonObject.optString("msg"));
                    setProgressDialogShow(false);
                    return;
                }
                hb = jsonObject.optInt("hb");

                //更新地址信息
                ArrayList<CartConfirmAdressModel> models = new ArrayList<CartConfirmAdressModel>();
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each array element is parsed by Gson into an address model.
                    CartConfirmAdressModel model = new Gson().fromJson(jsonArray.optString(i), CartConfirmAdressModel.class);
                    models.add(model);
                }
                setProgressDialogShow(false);
                // The address is chosen and shown before the cart request because that request
                // sends the address's ext_region_id_1.
                updateAddressData(models);
                updateAddressView();
                //继续获取订单列表
                updateCartBundleListData();
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                // A timeout only hides the dialog; the chain stops.
                setProgressDialogShow(false);
            }
        });
        return apRequest;
    }

    /**
     * 更新地址信息
     *
     * @param adressModels
     */
    private void updateAddressData(ArrayList<CartConfirmAdressModel> adressModels) {
        // The first address in the response is taken; an empty or null list keeps the current
        // mAddress.
        if (adressModels != null && adressModels.size() > 0) {
            mAddress = adressModels.get(0);
        }
    }

    /**
     * 获取购物车列表
     */
    private void updateCartBundleListData() {
        setProgressDialogShow(true);

        ApRequest updateDateReq = newCartBundleListReq();
        executeApRequest(updateDateReq);
    }

    /**
     * 创建一般网络请求
     *
     * @return
     */
    private ApRequest newCartBundleListReq() {
        // Region for the cart request: the current address's ext_region_id_1, or a fixed region
        // code when no address is loaded.
        String ext_region_id_1;
        if (mAddress == null) {
            ext_region_id_1 = "116";
        } else {
            ext_region_id_1 = mAddress.ext_region_id_1;
        }
        HashMap<String, String> param = new HashMap<String, String>();
        SignAnt signUtils = SignAnt.getInstance(mActivity);
        String token = signUtils.getToken();
        param.put("token", token);
        param.put("ext_region_id_1", ext_region_id_1);
        // Buy-now sends the single item's id (goods_id first, else group_id), spec, type and
        // quantity; otherwise the comma-separated cart ids in mIds are sent.
        if (spec_id != null && type != null && quantity != null) {
            if (!goods_id.equals("")) {
                param.put("id", goods_id);
            } else if (!group_id.equals("")) {
                param.put("id", group_id);
            }
            param.put("spec_id", spec_id);
            param.put("type", type);
            param.put("quantity", quantity);
            param.put("is_buynow", "1");
        } else {
            param.put("ids", mIds);//确定购物车的id字符串，以逗号分隔
        }
        ApRequest apRequest = new ApRequest();
        apRequest.setMethod(ApRequest.HTTP_METHOD.POST);
        apRequest.setUrl(MallApi.getHost() + "&app=all_order&act=cartconfirm");
        apRequest.setFormData(param);
        apRequest.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                if (apResponse.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showLong(mActivity, "返回的数据格式异常");
                    setProgressDialogShow(false);
                    return;
                }
                //错误处理
                if (jsonObject.opt("error") != null && jsonObject.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, jsonObject.optString("msg"));
                    setProgressDialogShow(false);
                    return;
                }
                setProgressDialogShow(false);
                // The "data" object is parsed with Gson into the model that every update method
                // below reads.
                CartConfirmModel data = new Gson().fromJson(jsonObject.optString("data"), CartConfirmModel.class);
                // Stored for the credits toggle, which checks it on each click.
                is_bind_phone = data.is_bind_phone;
                if (data.mall != null && data.mall.size() > 0) {
                    ArrayList<CartConfirmMallModel> cartBundleModels = new ArrayList<CartConfirmMallModel>();
                    cartBundleModels.addAll(data.mall);
                    updateMallList(cartBundleModels);
                }
                if (data.tuan != null) {
                    if (data.tuan.goods.items.size() > 0) {
                        ArrayList<CartConfirmTuanItemsModel> cartBundleTuanModels = new ArrayList<CartConfirmTuanItemsModel>();
                        cartBundleTuanModels.addAll(data.tuan.goods.items);
                        updateTuanList(cartBundleTuanModels);
                    }
                }

                // Balance and credit amounts are zeroed and then read again from this response by
                // updateCurrentMoney and updateCurrentCredits.
                available_money = 0.00f;
                available_money_total = 0.00f;
                available_amount = 0.00f;
                // A new response can change every total, so selections, toggles and the form keys
                // tied to them are reset before the new figures are loaded.
                refresh();
                // updateTotalPrice must run before getShipFee, getMallFee and getTuanFee: it sets
                // mall_total and goods_total_amount fresh from the response, and those methods
                // then subtract shipping from them once.
                updateTotalPrice(data);
                updatePreferential(data);
                //更新下方的View
                updateBottomView(data);
                // Coupon and voucher strips are refilled from this response, replacing the models
                // that refresh just unchecked.
                updateQuan(data);
                updateVoucher(data);
                updateCurrentMoney(data);
                updateCurrentCredits(data);
                mFee = 0.00f;
                // getShipFee must come first; getMallFee and getTuanFee subtract the sums it
                // computes.
                getShipFee();
                getMallFee();
                getTuanFee();

            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
            }
        });
        return apRequest;
    }

    /**
     * Undoes every selection: sums, indexes, coupon and voucher checks, strip visibility, both
     * toggles, insurance and the related form keys. The item lists are kept.
     */
    private void refresh() {
        mQuanSum = 0.0f;
        mVoucherSum = 0.0f;
        mCreditsSum = 0.0f;
        mMoneySum = 0.0f;
        nowIndex = oldIndex = "";
        mQuanIdList.clear();
        mUsedVoucherId = "";
        mQuanShow = "0";
        mVoucherShow = "0";

        // setChecked does not fire the toggles' OnClickListener, so the use_credits and use_money
        // keys are removed by hand at the end of this method.
        mCurrentYueTb.setChecked(false);
        mCurrentJifenTb.setChecked(false);
        for (CartConfirmQuanModel model : mQuanList) {
            model.is_check = "0";
        }
        // The adapters come from initQuan and initVoucher, so this cast needs initView to have
        // run.
        QuanAdapter adpater = (QuanAdapter) mQuanRv.getAdapter();
        adpater.notifyDataSetChanged();
        for (CartConfirmVoucherModel model : mVoucherList) {
            model.is_check = "0";
        }
        VoucherAdapter adpater2 = (VoucherAdapter) mVoucherRv.getAdapter();
        adpater2.notifyDataSetChanged();
        mUseQuanTv.setVisibility(View.INVISIBLE);
        mUseVoucherTv.setVisibility(View.INVISIBLE);
        if (mQuanRv.isShown()){
            mQuanRv.setVisibility(View.GONE);
            mQuanChooseIv.setImageResource(R.drawable.ic_down);
        }
        if (mVoucherRv.isShown()){
            mVoucherRv.setVisibility(View.GONE);
            mVoucherChooseIv.setImageResource(R.drawable.ic_down);
        }
        shipping_insurance.setText("¥ +0.00");
        // All four sums were just zeroed, so each of these four checks takes its "0.00" branch
        // here.
        if (mQuanSum ==0){
            quan_amount.setText("¥ -0.00");
        }else{
            quan_amount.setText("¥ -"+ MathUtil.getPoint2(mQuanSum));
        }
        if(mVoucherSum ==0){
            voucher_amount.setText("¥ -0.00");
        }else {
            voucher_amount.setText("¥ -"+ MathUtil.getPoint2(mVoucherSum));
        }
        if (mMoneySum == 0){
            account_amount.setText("¥ -0.00");
        }else{
            account_amount.setText("¥ -"+mMoneySum);
        }
        if (mCreditsSum == 0){
            credits_amount.setText("¥ -0.00");
        }else{
            credits_amount.setText("¥ -"+mCreditsSum);
        }
        for (int i = 0; i < mOrderEditBaseAdapter.getCount(); i++) {
            //获取每一行的View
            View view = mOrderEditBaseAdapter.getView(i, null, mOrderListLv);
            //获取每一行里的控件TextView，ImageView...
            ToggleButton tb = (ToggleButton) view.findViewById(R.id.list_item_order_ship_tb);
            if (tb.isChecked()){
                tb.setChecked(false);
            }
        }
        for (int i = 0; i < mOrderEditTuanAdapter.getCount(); i++) {
            //获取每一行的View
            View view = mOrderEditTuanAdapter.getView(i, null, mOrderListTuanLv);
            //获取每一行里的控件TextView，ImageView...
            ToggleButton tb = (ToggleButton) view.findViewById(R.id.list_item_order_ship_tb);
            if (tb.isChecked()){
                tb.setChecked(false);
            }
        }
        // Insurance total and shipping start from zero; the cart callback recomputes shipping
        // through getShipFee afterwards.
        mFee = 0.00f;
        shipFee =0.00f;
        // The insurance toggles come back off, so the submit form drops their choices too.
        for (Iterator<String> it = mParam.keySet().iterator(); it.hasNext(); ) {
            if (it.next().startsWith("shipping_insurance_")) {
                it.remove();
            }
        }
        // These keys belong to the coupon, voucher, credit and balance choices just reset, so they
        // leave the form with them.
        for (String key : new String[]{"quan_ids", "quan_money", "use_voucher", "my_voucher", "voucher_ids", "voucher_money", "use_credits", "use_money"}) {
            mParam.remove(key);
        }
    }

    /**
     * 更新商铺列表
     *
     * @param cartBundleList
     */
    private void updateMallList(ArrayList<CartConfirmMallModel> cartBundleList) {
        // Refilled in place so the adapter keeps its list, then resized to fit the rows.
        mCartBundleList.clear();
        mCartBundleList.addAll(cartBundleList);
        mOrderEditBaseAdapter.notifyDataSetChanged();
        setMallListHeight();
    }

    /**
     * 更新兔团列表
     *
     * @param tuanGoodsList
     */
    private void updateTuanList(ArrayList<CartConfirmTuanItemsModel> tuanGoodsList) {
        // Groups group-buy items by item_id: the first item of each id becomes a head row, and
        // later items with the same id go into its sameRecIdGoodsList. Items [A, B, A] give two
        // rows: A with the third item in its list, and B with an empty one.
        mCartBundleTuanList.clear();
        ArrayList<Integer> integers = new ArrayList<>();
        HashMap<String, CartConfirmTuanItemsModel> maps = new HashMap<String, CartConfirmTuanItemsModel>();
        for (int i = 0; i < tuanGoodsList.size(); i++) {
            CartConfirmTuanItemsModel model = tuanGoodsList.get(i);
            // An item whose id already has a head is skipped, since the head's forward scan has
            // already collected it.
            if (!maps.containsKey(model.item_id)) {
                integers.clear();
                for (int j = i + 1; j < tuanGoodsList.size(); j++) {
                    CartConfirmTuanItemsModel subModel = tuanGoodsList.get(j);
                    if (model.item_id.equals(subModel.item_id)) {
                        integers.add(j);
                    }
                }
                // A new head model, filled by updateModel from the first item, so the response's
                // item objects are not themselves shown as rows.
                CartConfirmTuanItemsModel headModel = new CartConfirmTuanItemsModel();
                headModel.updateModel(model);
                if (integers.size() > 0) {
                    ArrayList<CartConfirmTuanItemsModel> subModels = new ArrayList<CartConfirmTuanItemsModel>();
                    for (Integer integer : integers) {
                        subModels.add(tuanGoodsList.get(integer));
                    }
                    headModel.sameRecIdGoodsList = new ArrayList<CartConfirmTuanItemsModel>();
                    headModel.sameRecIdGoodsList.addAll(subModels);
                    headModel.buyerMsg = "";
                    if (mAddress!=null && mAddress.ext_region_id_1 !=null){
                        headModel.ext_region_id_1 = mAddress.ext_region_id_1;
                    }else{
                        headModel.ext_region_id_1 ="";
                    }

                    // Every head starts with shipFee "0" and the address region, which getShipFee
                    // and the row views read.
                    headModel.shipFee = "0";
                    maps.put(model.item_id, headModel);
                    mCartBundleTuanList.add(headModel);
                } else {
                    headModel.sameRecIdGoodsList = new ArrayList<CartConfirmTuanItemsModel>();
                    if (mAddress!=null && mAddress.ext_region_id_1 !=null){
                        headModel.ext_region_id_1 = mAddress.ext_region_id_1;
                    }else{
                        headModel.ext_region_id_1 ="";
                    }
                    headModel.shipFee = "0";
                    maps.put(model.item_id, headModel);
                    mCartBundleTuanList.add(headModel);
                }
            }
        }
        mOrderEditTuanAdapter.notifyDataSetChanged();
        setTuanListHeight();
        // Adds a select[item_id] field per head: "-1" when shipFee is above 0, else "0". shipFee
        // still holds the previous response's total here, since the cart callback calls getShipFee
        // after this method.
        for (CartConfirmTuanItemsModel model : mCartBundleTuanList) {
            String item_id = model.item_id;
            if (shipFee>0){
                mParam.put("select[" + item_id + "]", "-1");
            }else{
                mParam.put("select[" + item_id + "]", "0");
            }
        }
    }

    /**
     * 更新优惠摘要条数
     */
    private void updatePreferential(CartConfirmModel order) {
        // Shows how many coupons and vouchers the response offers and sets the choose text; with
        // none, the count and arrow are hidden.
        if (order.quan.size() > 0) {
            mQuanList.clear();
            mQuanList.addAll(order.quan);
            mQuanCount.setText(String.format("%s张可用", order.quan.size()));
            mQuanCount.setVisibility(View.VISIBLE);
            mQuanChooseIv.setVisibility(View.VISIBLE);
            mQuanChooseTv.setText("请选择");
        } else {
            mQuanCount.setVisibility(View.INVISIBLE);
            mQuanChooseIv.setVisibility(View.INVISIBLE);
            mQuanChooseTv.setText("无可用优惠券");
        }
        if (order.my_address != null && order.my_address.size() > 0) {
            mMyAdressList.clear();
            mMyAdressList.addAll(order.my_address);
        }
        if (order.my_voucher != null && order.my_voucher.size() > 0) {
            mMyVoucherList.clear();
            mMyVoucherList.addAll(order.my_voucher);
            mVoucherCount.setText(String.format("%s张可用", order.my_voucher.size()));
            mVoucherCount.setVisibility(View.VISIBLE);
            mVoucherChooseIv.setVisibility(View.VISIBLE);
            mVoucherChooseTv.setText("请选择");
        } else {
            mVoucherCount.setVisibility(View.INVISIBLE);
            mVoucherChooseIv.setVisibility(View.INVISIBLE);
            mVoucherChooseTv.setText("无可用代金券");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Insurance toggles on list rows. Each check adds 1 to mFee and to the row kind's
            // amount and puts shipping_insurance_<store_id or item_id> "1" in the form. Each
            // uncheck does the reverse and writes "0". Example: checking two mall stores gives
            // mFee 2.0, mMallMoney up by 2 and two keys set to "1".
            case R.id.list_item_order_ship_tb:
                ToggleButton tb = (ToggleButton) v;
                String s = mPriceTv.getText().toString();
                // mPriceTv holds a bare number, as written by updateBottomView or updateSumView,
                // so the text parses without stripping a currency sign.
                float price = Float.parseFloat(s.substring(0, s.length()));
                // The row's model rides on the toggle's tag; its type decides whether a mall store
                // or a group-buy item is changed.
                Object tag = tb.getTag();
                if (tb.isChecked()) {

                    BigDecimal b1 = new BigDecimal(price);
                    BigDecimal b2 = new BigDecimal(1);
                    price = b1.add(b2).floatValue();

                    b1 = new BigDecimal(mFee);
                    b2 = new BigDecimal(1);
                    mFee = b1.add(b2).floatValue();

                    if (tag instanceof  CartConfirmMallModel){
                        CartConfirmMallModel mall = (CartConfirmMallModel) tag;
                        mall.isTbCheck = "1";
                        BigDecimal b3 = new BigDecimal(mMallMoney);
                        BigDecimal b4 = new BigDecimal(1);
                        mMallMoney = b3.add(b4).floatValue();
                        mParam.put("shipping_insurance_"+mall.store_id, "1");
                        tb.setTag(mall);
                    }else if (tag instanceof  CartConfirmTuanItemsModel){
                        CartConfirmTuanItemsModel tuan = (CartConfirmTuanItemsModel) tag;
                        tuan.isTbCheck = "1";
                        BigDecimal b3 = new BigDecimal(mTuanMoney);
                        BigDecimal b4 = new BigDecimal(1);
                        mTuanMoney = b3.add(b4).floatValue();
                        mParam.put("shipping_insurance_"+tuan.item_id, "1");
                        tb.setTag(tuan);
                    }
                    shipping_insurance.setText("¥ +" + MathUtil.getPoint2(mFee));
                    setAllPrice();
                    updateSumView();
                } else {
                    // Unchecking only acts while mFee is above 0, so the insurance total cannot
                    // drop below zero.
                    if (mFee > 0) {
                        if (sum > 0) {
                            BigDecimal b1 = new BigDecimal(price);
                            BigDecimal b2 = new BigDecimal(1);
                            price = b1.subtract(b2).floatValue();
                        }
                        BigDecimal b1 = new BigDecimal(mFee);
                        BigDecimal b2 = new BigDecimal(1);
                        mFee = b1.subtract(b2).floatValue();

                        if (tag instanceof  CartConfirmMallModel){
                            CartConfirmMallModel mall = (CartConfirmMallModel) tag;
                            mall.isTbCheck = "0";
                            BigDecimal b3 = new BigDecimal(mMallMoney);
                            BigDecimal b4 = new BigDecimal(1);
                            mMallMoney = b3.subtract(b4).floatValue();
                            mParam.put("shipping_insurance_"+mall.store_id, "0");
                            tb.setTag(mall);
                        }else if (tag instanceof  CartConfirmTuanItemsModel){
                            CartConfirmTuanItemsModel tuan = (CartConfirmTuanItemsModel) tag;
                            tuan.isTbCheck = "0";
                            BigDecimal b3 = new BigDecimal(mTuanMoney);
                            BigDecimal b4 = new BigDecimal(1);
                            mTuanMoney = b3.subtract(b4).floatValue();
                            mParam.put("shipping_insurance_"+tuan.item_id, "0");
                            tb.setTag(tuan);
                        }
                        shipping_insurance.setText("¥ +" + MathUtil.getPoint2(mFee));
                        setAllPrice();
                        updateSumView();
                    }
                }
                break;
            case R.id.tv_freight_risk_note:
                Intent freightRiskNoteIntent = new Intent(OrderInsertConfirmActivity.this, FreightRiskNoteActivity.class);
                startActivity(freightRiskNoteIntent);
                break;
            default:
                break;

        }
    }

    /**
     * 创建订单
     */
    private void orderInsert() {
        setProgressDialogShow(true);
        ApRequest updateDateReq = newOrderInsertReq();
        executeApRequest(updateDateReq);
    }

    private ApRequest newOrderInsertReq() {
        // A fresh token is added on every submit.
        mParam.put("token", SignAnt.getInstance(mActivity).getToken());
        if (spec_id != null && type != null && quantity != null) {
            if (!goods_id.equals("")) {
                mParam.put("id", goods_id);
            } else if (!group_id.equals("")) {
                mParam.put("id", group_id);
            }
            mParam.put("spec_id", spec_id);
            mParam.put("type", type);
            mParam.put("quantity", quantity);
            mParam.put("is_buynow", "1");
        } else {
            mParam.put("ids", mIds);//确定购物车的id字符串，以逗号分隔
        }
        // Address fields depend on which lists have rows: mall only sends address_options,
        // group-buy only sends ship_info, both send both with the same addr_id.
        if (mCartBundleList.size() > 0 && mCartBundleTuanList.size() == 0) {
            mParam.put("address_options", mAddress.addr_id);
            if (mParam.containsKey("ship_info")) {
                mParam.remove("ship_info");
            }
        } else if (mCartBundleList.size() == 0 && mCartBundleTuanList.size() > 0) {
            if (mParam.containsKey("address_options")) {
                mParam.remove("address_options");
            }
            mParam.put("ship_info", mAddress.addr_id);
        } else if (mCartBundleList.size() > 0 && mCartBundleTuanList.size() > 0) {
            mParam.put("address_options", mAddress.addr_id);
            mParam.put("ship_info", mAddress.addr_id);
        }

        // Payment code and client IP follow the chosen channel; for WeChat the IP comes from the
        // WiFi interface when WiFi is connected, otherwise from the local interfaces.
        if (MyApp.PAY_TYPE.equals("zfb")) {
            mParam.put("payment", "1");
            if (mParam.containsKey("ip")) {
                mParam.remove("ip");
            }
        } else if (MyApp.PAY_TYPE.equals("wx")) {
            mParam.put("payment", "24");
            String ip;
            if (NetUtils.isWiFiConnected(mActivity)) {
                ip = WXHelper.getWiFiIp(mActivity);
            } else {
                ip = WXHelper.getLocalIpAddress();
            }
            mParam.put("ip", ip);
        }
        if (MallApi.IS_DEBUG) {
            mParam.put("is_app_test", "1");
        } else {
            if (mParam.containsKey("is_app_test")) {
                mParam.remove("is_app_test");
            }
        }
        // Buyer notes: one postscript_<store_id> per mall store with a note. Group-buy notes are
        // joined with commas into order_message, so notes "a" and "b" give "a,b". With no notes
        // the key is removed.
        for (CartConfirmMallModel model : mCartBundleList) {
            if (model.buyerMsg != null && ! model.buyerMsg.equals("")) {
                mParam.put("postscript_" + model.store_id, model.buyerMsg);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (CartConfirmTuanItemsModel model : mCartBundleTuanList) {
            if (model.buyerMsg != null && ! model.buyerMsg.equals("")){
                sb.append(model.buyerMsg);
                sb.append(",");
            }
        }
        if (sb.toString().length()>0){
            String str = sb.toString().substring(0,sb.toString().length()-1);
            mParam.put("order_message",str);
        }else{
            if (mParam.containsKey("order_message")) {
                mParam.remove("order_message");
            }
        }
        // mall_amount carries mMallMoney, the mall total with insurance, only when there are mall
        // rows.
        if (mCartBundleList.size() > 0){
            mParam.put("mall_amount",String.valueOf(mMallMoney));
        }else{
            if (mParam.containsKey("mall_amount")){
                mParam.remove("mall_amount");
            }
        }
        if (!TextUtils.isEmpty(mFrom)) {
            mParam.put("goods_from", mFrom);
        }

        ApRequest apRequest = new ApRequest();
        apRequest.setMethod(ApRequest.HTTP_METHOD.POST);
        apRequest.setUrl(MallApi.getHost() + "&app=all_order&act=cartsubmit");
        apRequest.setFormData(mParam);
        apRequest.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                // A non-200 status or a server error turns the pay button back on so the user can
                // retry.
                if (apResponse.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    canPayFlag = true;
                    mPay.setEnabled(true);
                    return;
                }

                JSONObject jsonObject = null;
                try {
                    Log.e("MARR", "测试返回:" + new String(apResponse.getBody()));
                    jsonObject = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showLong(mActivity, "返回的数据格式异常");
                    setProgressDialogShow(false);
                    return;
                }
                //错误处理
                if (jsonObject.opt("error") != null && jsonObject.optInt("error") != 0) {
                    Log.e("ASIA", "info:=:" + jsonObject.optString("msg"));
                    ToastUtils.showLong(mActivity, jsonObject.optString("msg"));
                    setProgressDialogShow(false);
                    canPayFlag = true;
                    mPay.setEnabled(true);
                    return;
                }
                setProgressDialogShow(false);
                // The body is parsed again to read data.order_id, which gotoPay and the Alipay
                // callbacks use.
                try {
                    JSONObject obj = new JSONObject(new String(apResponse.getBody()));
                    JSONObject obj2 = obj.optJSONObject("data");
                    order_id = obj2.optString("order_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                executeApRequest(gotoPay(order_id));
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
            }
        });
        return apRequest;
    }

    /**
     * Turns an underscore-separated id list into a comma-separated one: "12_34_56" becomes
     * "12,34,56"; a string without "_" is returned unchanged.
     */
    private String processOrderIds(String orderIds) {
        String string;
        if (orderIds.contains("_")) {
            String[] split = orderIds.split("_");
            String result = "";
            for (int i = 0; i < split.length; i++) {
                if (i == 0) {
                    result = split[i];
                } else {
                    result = result + "," + split[i];
                }

            }
            string = result;
        } else {
            string = orderIds;
        }
        return string;
    }

    /**
     * Builds a GET to the pay host with the ids and a payment_code for the current channel; the
     * callback passes the returned data to the matching SDK helper.
     */
    private ApRequest gotoPay(String order_ids) {
        String orderId = processOrderIds(order_ids);
        ApRequest apRequest = new ApRequest();
        apRequest.setMethod(ApRequest.HTTP_METHOD.GET);
        if (MyApp.PAY_TYPE.equals("zfb")) {
            //支付宝
            apRequest.setUrl(MallApi.getHostPay() + "/?ids=" + orderId + "&payment_code=alipayapp&client=android");
        } else if (MyApp.PAY_TYPE.equals("wx")) {
            //微信
            apRequest.setUrl(MallApi.getHostPay() + "/?ids=" + orderId + "&payment_code=appwxpay&client=android");
        }
        Log.e("order",apRequest.getUrl());
        apRequest.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                if (apResponse.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(new String(apResponse.getBody()));
                    //处理错误
                    if (jsonObject.opt("statCode") != null && jsonObject.optInt("statCode") != 0) {
                        ToastUtils.showLong(mActivity, jsonObject.optString("msg"));
                        setProgressDialogShow(false);
                        return;
                    }
                    setProgressDialogShow(false);
                    // Alipay gets the "paystring" text as-is; WeChat's "payinfo" is a JSON string
                    // parsed into WXPayModel, and a null model skips the payment.
                    if (MyApp.PAY_TYPE.equals("zfb")) {
                        String values = jsonObject.optJSONObject("data").optString("paystring");
                        payZFB(values);
                    } else if (MyApp.PAY_TYPE.equals("wx")) {
                        String jsonString = jsonObject.optJSONObject("data").optString("payinfo");
                        WXPayModel wxModel = new Gson().fromJson(jsonString, WXPayModel.class);
                        if (wxModel != null) {
                            payWX(wxModel);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(mActivity, "返回的数据格式异常");
                }
            }

            @Override
            public void onTimeout(ApRequest apRequest) {

            }
        });
        return apRequest;
    }

    /**
     * Passes trade number and amount to AliPayHelper; only status 9000 counts as success. Failure
     * opens the order list; success opens openHb or the order list depending on hb. Either way the
     * activity finishes.
     */
    private void payZFB(OrderModel orderModel) {
        AliPayHelper.getInstance(mActivity).pay(orderModel.out_trade_sn, orderModel.final_amount, new AliPayHelper.AliPayCallback() {
            @Override
            public void onPay(int status) {
                if (status != 9000) {
                    canPayFlag = true;

                    mPay.setEnabled(true);
                    Intent intent = new Intent();
                    intent.setClass(mActivity, OrderListActivity.class);
                    startActivity(intent);

                } else {
                    canPayFlag = true;
                    mPay.setEnabled(true);
                    // hb == 1 alone decides here; the -1 check adds nothing beyond it.
                    if (hb != -1 && hb == 1) {
                        openHb(order_id);
                    } else {
                        openOrderList();
                    }
                }
                finish();
            }
        });
    }

    /**
     * Same outcome handling as the overload above, but from a prepared pay string, and this
     * activity is not finished afterwards.
     */
    private void payZFB(String value) {
        AliPayHelper.getInstance(mActivity).pay(value, new AliPayHelper.AliPayCallback() {
            @Override
            public void onPay(int status) {
                if (status != 9000) {
                    canPayFlag = true;
                    mPay.setEnabled(true);
                    Intent intent = new Intent();
                    intent.setClass(mActivity, OrderListActivity.class);
                    startActivity(intent);

                } else {
                    canPayFlag = true;
                    mPay.setEnabled(true);
                    if (hb != -1 && hb == 1) {
                        openHb(order_id);
                    } else {
                        openOrderList();
                    }
                }
            }
        });
    }

    private void openOrderList() {
        Intent intent = new Intent();
        intent.setClass(mActivity, OrderListActivity.class);
        startActivity(intent);
    }

    /**
     * Registers the app with WeChat, builds a PayReq from the model and sends it; the pay button
     * is enabled again whether or not sending worked, and a failed send shows a toast.
     */
    private void payWX(WXPayModel model) {
        mIWxapi = WXHelper.registeAppId(mActivity);
        PayReq req = WXHelper.payReq(model);
        if (mIWxapi.sendReq(req)) {
            canPayFlag = true;
            mPay.setEnabled(true);
        } else {
            canPayFlag = true;
            mPay.setEnabled(true);
            ToastUtils.showShort(mActivity, "请安装登录微信");
        }
    }

    /**
     * Hands the cart ids, the address region ("" without an address) and the insurance total as a
     * string to PreferentialActivity.
     */
    private void openPreferential() {
        Intent intent = new Intent(mActivity, PreferentialActivity.class);
        intent.putExtra(PreferentialActivity.ARG_PREFERENTIAL_IDS, mIds);
        intent.putExtra(PreferentialActivity.ARG_PREFERENTIAL_REGION, mAddress == null ? "" : mAddress.ext_region_id_1);
        intent.putExtra(PreferentialActivity.ARG_PREFERENTIAL_FEE, String.valueOf(mFee));
        startActivityForResult(intent, REQ_CODE_PICK_COUPON);
    }

    private void pickAddress() {
        Intent intent = new Intent();
        intent.setClass(mActivity, AddressListActivity.class);
        this.startActivityForResult(intent, REQ_CODE_PICK_ADDRESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_PICK_ADDRESS:
                // A new address can change shipping, so the cart is requested again, which also
                // resets every selection through refresh.
                if (resultCode == RESULT_OK) {
                    mAddress = data.getParcelableExtra("address");
                    updateView();
                    updateCartBundleListData();
                }
                break;
            case REQ_CODE_PICK_COUPON:
                if (resultCode == RESULT_OK) {
                    // On RESULT_OK only mCoupon is stored and the views refreshed; the totals are
                    // not recomputed.
                    mCoupon = data.getParcelableExtra("coupon");
                    updateView();
                } else if (resultCode == ARG_CART_BUNDLE_JUMPER) {
                    // PreferentialActivity answers 99 with its choices for the submit form. They
                    // replace the ones made on this screen, and their amounts go through this
                    // screen's own sums, as a coupon or toggle picked here does.
                    HashMap<String, String> chosen = (HashMap<String, String>) data.getSerializableExtra("param");
                    for (String key : new String[]{"quan_ids", "quan_money", "use_voucher", "my_voucher", "voucher_ids", "voucher_money", "use_credits", "use_money"}) {
                        mParam.remove(key);
                    }
                    mParam.putAll(chosen);
                    // For chosen = {quan_money "15", use_money "1"}: mQuanSum is 15, mVoucherSum
                    // 0, credits toggle off, balance toggle on. setChecked fires no click
                    // listener, so the form keeps exactly the chosen keys.
                    mQuanSum = chosen.containsKey("quan_money") ? Float.parseFloat(chosen.get("quan_money")) : 0f;
                    mVoucherSum = chosen.containsKey("voucher_money") ? Float.parseFloat(chosen.get("voucher_money")) : 0f;
                    mCurrentJifenTb.setChecked(chosen.containsKey("use_credits"));
                    mCurrentYueTb.setChecked(chosen.containsKey("use_money"));
                    updateView();
                    setAllPrice();
                    updateSumView();
                }
                break;
        }
    }

    /**
     * 计算商城的商品总高度
     */
    private void setMallListHeight() {
        if (mOrderEditBaseAdapter == null) {
            return;
        }
        // 计算每个子项的高度之和
        int totalHeight = 0;
        for (int i = 0; i < mOrderEditBaseAdapter.getCount(); i++) {
            // 获取listView的每一个子项
            View listItem = mOrderEditBaseAdapter.getView(i, null, mOrderListLv);
            // 测量子项的宽高
            listItem.measure(0, 0);
            // 获取子项测量后的高度
            totalHeight += listItem.getMeasuredHeight();
        }
        // 获取整个listView的控制参数
        ViewGroup.LayoutParams params = mOrderListLv.getLayoutParams();
        // 给listView的整体布局设置高度
        params.height = totalHeight + (mOrderListLv.getDividerHeight() * (mOrderEditBaseAdapter.getCount() - 1));
        // 重新设置一次给listView的布局
        mOrderListLv.setLayoutParams(params);
    }

    /**
     * 计算兔团的商品总高度
     */
    private void setTuanListHeight() {
        if (mOrderEditTuanAdapter == null) {
            return;
        }
        // 计算每个子项的高度之和
        int totalHeight = 0;
        for (int i = 0; i < mOrderEditTuanAdapter.getCount(); i++) {
            // 获取listView的每一个子项
            View listItem = mOrderEditTuanAdapter.getView(i, null, mOrderListTuanLv);
            // 测量子项的宽高
            listItem.measure(0, 0);
            // 获取子项测量后的高度
            totalHeight += listItem.getMeasuredHeight();
        }
        // 获取整个listView的控制参数
        ViewGroup.LayoutParams params = mOrderListTuanLv.getLayoutParams();
        // 给listView的整体布局设置高度
        params.height = totalHeight + (mOrderListTuanLv.getDividerHeight() * (mOrderEditTuanAdapter.getCount() - 1));
        // 重新设置一次给listView的布局
        mOrderListTuanLv.setLayoutParams(params);
    }

    /**
     * Works out discounts and the amount left to pay. Coupons come off mall_total and the voucher
     * off goods_total_amount, each floored at zero, with the coupon or voucher sum lowered to what
     * it covered. Credits can cover at most the goods left; balance covers goods plus shipping and
     * insurance, minus credits when on. Floats go through String.valueOf so BigDecimal sees their
     * short decimal form, such as "0.1", not the binary expansion.
     */
    private void setAllPrice() {
        BigDecimal b1 = new BigDecimal(String.valueOf(mall_total));
        BigDecimal b2 = new BigDecimal(String.valueOf(mQuanSum));
        float x = b1.subtract(b2).floatValue();
        // Mall 80 with coupons 100 gives x = -20, so mall_total_sum is 0, the label reads
        // "已抵¥80.0" and mQuanSum is lowered to 80.
        if (x >= 0){
            mall_total_sum = x;
            if (mQuanSum > 0){
                mUseQuanTv.setText("已抵¥"+ MathUtil.getPoint2(mQuanSum));
                mUseQuanTv.setVisibility(View.VISIBLE);
            }else{
                mUseQuanTv.setVisibility(View.INVISIBLE);
            }
        }else{
            mall_total_sum = 0;
            mUseQuanTv.setText("已抵¥"+String.valueOf(mall_total));
            if (mQuanSum >0){
                mUseQuanTv.setVisibility(View.VISIBLE);
            }else{
                mUseQuanTv.setVisibility(View.INVISIBLE);
            }
            mQuanSum = mall_total;
        }
        BigDecimal b3 = new BigDecimal(String.valueOf(goods_total_amount));
        BigDecimal b4 = new BigDecimal(String.valueOf(mVoucherSum));
        float y = b3.subtract(b4).floatValue();
        // Unlike the coupon check, a voucher equal to the goods total also takes the else branch,
        // which gives the same result: sum 0, voucher sum unchanged.
        if (y > 0){
            goods_total_amount_sum = y;
            if (mVoucherSum >0){
                mUseVoucherTv.setText("已抵¥"+new BigDecimal(String.valueOf(mVoucherSum)));
                mUseVoucherTv.setVisibility(View.VISIBLE);
            }else{
                mUseVoucherTv.setVisibility(View.INVISIBLE);
            }
        }else{
            goods_total_amount_sum = 0;
            mUseVoucherTv.setText("已抵¥"+ new BigDecimal(String.valueOf(goods_total_amount)));
            if (mVoucherSum >0){
                mUseVoucherTv.setVisibility(View.VISIBLE);
            }else{
                mUseVoucherTv.setVisibility(View.INVISIBLE);
            }
            mVoucherSum = goods_total_amount;
        }


        BigDecimal b9 = new BigDecimal(String.valueOf(shipFee));
        BigDecimal b10 = new BigDecimal(String.valueOf(mFee));
        float n = b9.add(b10).floatValue();

        // Nothing left to pay on goods: with no shipping or insurance both toggles switch off.
        // With fees left only credits switch off, since credits are capped by the goods amounts
        // and balance can still cover fees.
        if (mall_total_sum ==0 && goods_total_amount_sum==0 && n==0){
            mCurrentJifenTb.setChecked(false);
            mUseCreditsTv.setText("¥0.0");
            mCurrentYueTb.setChecked(false);
            mUseMoneyTv.setText("¥0.0");
        }else if (mall_total_sum ==0 && goods_total_amount_sum==0 && n > 0){
            mCurrentJifenTb.setChecked(false);
            mUseCreditsTv.setText("¥0.0");
        }



        BigDecimal b11 = new BigDecimal(String.valueOf(mall_total_sum));
        BigDecimal b12 = new BigDecimal(String.valueOf(goods_total_amount_sum));
        BigDecimal b13 = b11.add(b12);//总额
        BigDecimal b14 = new BigDecimal(String.valueOf(available_amount));

        // Credits usable = min(available_amount, goods left): goods 30 + 20 with 80 available
        // gives 50; with 10 available gives 10.
        float i = b13.subtract(b14).floatValue();
        if (i >=0){
            available_amount_sum = available_amount;
        }else{
            available_amount_sum = b11.add(b12).floatValue();
        }
        mUseCreditsTv.setText("¥"+ available_amount_sum);
        mUseCreditsTv.setVisibility(View.VISIBLE);



        BigDecimal b41 = new BigDecimal(String.valueOf(mall_total_sum));
        BigDecimal b42 = new BigDecimal(String.valueOf(goods_total_amount_sum));
        BigDecimal b43 = new BigDecimal(String.valueOf(mFee));
        BigDecimal b44 = new BigDecimal(String.valueOf(shipFee));
        // nn is everything still owed before credits and balance; with nothing owed the balance
        // toggle is switched off.
        float nn = b41.add(b42).add(b43).add(b44).floatValue();

        if (nn > 0){
            float yi;
            if (mCurrentJifenTb.isChecked()){
                BigDecimal b31 = new BigDecimal(String.valueOf(mall_total_sum));
                BigDecimal b32 = new BigDecimal(String.valueOf(goods_total_amount_sum));
                BigDecimal b33 = new BigDecimal(String.valueOf(mFee));
                BigDecimal b34 = new BigDecimal(String.valueOf(shipFee));
                BigDecimal b35 = new BigDecimal(String.valueOf(available_amount_sum));
                BigDecimal b36 = new BigDecimal(String.valueOf(available_money_total));
                // yi is what remains after subtracting credits (when on) and the whole balance; a
                // non-negative yi means the whole balance is used. Example: nn 60, credits 10 on,
                // balance 100 gives yi -50, so only 60 - 10 = 50 of the balance is used.
                yi = b31.add(b32).add(b33).add(b34).subtract(b35).subtract(b36).floatValue();
            }else{
                BigDecimal b31 = new BigDecimal(String.valueOf(mall_total_sum));
                BigDecimal b32 = new BigDecimal(String.valueOf(goods_total_amount_sum));
                BigDecimal b33 = new BigDecimal(String.valueOf(mFee));
                BigDecimal b34 = new BigDecimal(String.valueOf(shipFee));
                BigDecimal b35 = new BigDecimal(String.valueOf(0));
                BigDecimal b36 = new BigDecimal(String.valueOf(available_money_total));
                yi = b31.add(b32).add(b33).add(b34).subtract(b35).subtract(b36).floatValue();
            }
            if (yi >= 0){
                available_money_total_sum=available_money_total;
            }else{
                if (mCurrentJifenTb.isChecked()){
                    BigDecimal b31 = new BigDecimal(String.valueOf(mall_total_sum));
                    BigDecimal b32 = new BigDecimal(String.valueOf(goods_total_amount_sum));
                    BigDecimal b33 = new BigDecimal(String.valueOf(mFee));
                    BigDecimal b34 = new BigDecimal(String.valueOf(shipFee));
                    BigDecimal b35 = new BigDecimal(String.valueOf(available_amount_sum));
                    available_money_total_sum = b31.add(b32).add(b33).add(b34).subtract(b35).floatValue();
                }else if (!mCurrentJifenTb.isChecked()){
                    BigDecimal b31 = new BigDecimal(String.valueOf(mall_total_sum));
                    BigDecimal b32 = new BigDecimal(String.valueOf(goods_total_amount_sum));
                    BigDecimal b33 = new BigDecimal(String.valueOf(mFee));
                    BigDecimal b34 = new BigDecimal(String.valueOf(shipFee));
                    BigDecimal b35 = new BigDecimal(String.valueOf(0));
                    available_money_total_sum = b31.add(b32).add(b33).add(b34).subtract(b35).floatValue();
                }

            }
            mUseMoneyTv.setText("¥"+ available_money_total_sum);
        }else{
            mCurrentYueTb.setChecked(false);
            mUseMoneyTv.setText("¥0.0");
        }
        mUseMoneyTv.setVisibility(View.VISIBLE);


        // Final price = goods left + insurance + shipping, minus credits if that toggle is on and
        // minus balance if that toggle is on; the four branches cover the four toggle
        // combinations.
        if (!mCurrentJifenTb.isChecked() && mCurrentYueTb.isChecked()){
            BigDecimal b31 = new BigDecimal(String.valueOf(mall_total_sum));
            BigDecimal b32 = new BigDecimal(String.valueOf(goods_total_amount_sum));
            BigDecimal b33 = new BigDecimal(String.valueOf(mFee));
            BigDecimal b34 = new BigDecimal(String.valueOf(shipFee));
            BigDecimal b35 = new BigDecimal(String.valueOf(0));
            BigDecimal b36 = new BigDecimal(String.valueOf(available_money_total_sum));
            mFinalPrice = b31.add(b32).add(b33).add(b34).subtract(b35).subtract(b36).floatValue();
        }else if (mCurrentJifenTb.isChecked() && !mCurrentYueTb.isChecked()){
            BigDecimal b31 = new BigDecimal(String.valueOf(mall_total_sum));
            BigDecimal b32 = new BigDecimal(String.valueOf(goods_total_amount_sum));
            BigDecimal b33 = new BigDecimal(String.valueOf(mFee));
            BigDecimal b34 = new BigDecimal(String.valueOf(shipFee));
            BigDecimal b35 = new BigDecimal(String.valueOf(available_amount_sum));
            BigDecimal b36 = new BigDecimal(String.valueOf(0));
            mFinalPrice = b31.add(b32).add(b33).add(b34).subtract(b35).subtract(b36).floatValue();
        }else if (!mCurrentJifenTb.isChecked() && !mCurrentYueTb.isChecked()){
            BigDecimal b31 = new BigDecimal(String.valueOf(mall_total_sum));
            BigDecimal b32 = new BigDecimal(String.valueOf(goods_total_amount_sum));
            BigDecimal b33 = new BigDecimal(String.valueOf(mFee));
            BigDecimal b34 = new BigDecimal(String.valueOf(shipFee));
            BigDecimal b35 = new BigDecimal(String.valueOf(0));
            BigDecimal b36 = new BigDecimal(String.valueOf(0));
            mFinalPrice = b31.add(b32).add(b33).add(b34).subtract(b35).subtract(b36).floatValue();
        }else{
            BigDecimal b31 = new BigDecimal(String.valueOf(mall_total_sum));
            BigDecimal b32 = new BigDecimal(String.valueOf(goods_total_amount_sum));
            BigDecimal b33 = new BigDecimal(String.valueOf(mFee));
            BigDecimal b34 = new BigDecimal(String.valueOf(shipFee));
            BigDecimal b35 = new BigDecimal(String.valueOf(available_amount_sum));
            BigDecimal b36 = new BigDecimal(String.valueOf(available_money_total_sum));
            mFinalPrice = b31.add(b32).add(b33).add(b34).subtract(b35).subtract(b36).floatValue();
        }

        // Floored at 0 so the shown price is never negative.
        if (mFinalPrice <0){
            mFinalPrice = 0;
        }
    }

    /**
     * Writes the current sums and mFinalPrice to the summary rows, header and bottom price. Credit
     * and balance rows show their amount only while their toggle is on. mPriceTv gets a bare
     * number because onClick parses it back.
     */
    private void updateSumView() {

        if (mCurrentYueTb.isChecked()){
            account_amount.setText("¥ -"+available_money_total_sum);
        }else{
            account_amount.setText("¥-0.00");
        }
        if (mCurrentJifenTb.isChecked()){
            credits_amount.setText("¥ -"+available_amount_sum);
        }else {
            credits_amount.setText("¥ -0.00");
        }
        // A positive sum shows with a leading minus and a zero sum plainly; a negative value
        // leaves the text unchanged.
        if (mQuanSum>0){
            quan_amount.setText("-¥"+ mQuanSum);
        }else{
            if (mQuanSum == 0){
                quan_amount.setText("¥"+ mQuanSum);
            }
        }
        if (mVoucherSum>0){
            voucher_amount.setText("-¥"+ mVoucherSum);
        }else{
            if (mVoucherSum == 0){
                voucher_amount.setText("¥"+ mVoucherSum);
            }
        }
        mHeaderTotalPriceTv.setText("¥" + mFinalPrice);
        mTotalPriceTv.setText("¥" + mFinalPrice);
        mPriceTv.setText(String.valueOf(mFinalPrice));
    }


    /**
     * Refills the coupon strip from the response and shows the server's discount line.
     */
    private void updateQuan(CartConfirmModel model) {
        //优惠券
        mQuanList.clear();
       if (model.quan!=null && model.quan.size()>0){
           mQuanList.addAll(model.quan);
       }
        QuanAdapter adpater = (QuanAdapter) mQuanRv.getAdapter();
        adpater.notifyDataSetChanged();
        if (TextUtils.isEmpty(model.detail.discount+"")){
            discount_amount.setText("¥ -0.00");
        }else {
            discount_amount.setText("¥ -"+model.detail.discount);
        }

    }
    /**
     * Refills the voucher strip from my_voucher; with none the strip is left empty.
     */
    private void updateVoucher(CartConfirmModel model) {
        mVoucherList.clear();
        if (model.my_voucher != null && model.my_voucher.size() > 0) {
            mVoucherList.addAll(model.my_voucher);
        }
        VoucherAdapter adpater = (VoucherAdapter) mVoucherRv.getAdapter();
        adpater.notifyDataSetChanged();
    }


    /**
     * The balance toggle is disabled when total is "" or "0", or when available_money is 0.
     * available_money_total, parsed from total, is the figure setAllPrice caps balance use with.
     * The label shows available_money.
     */
    private void updateCurrentMoney(CartConfirmModel model) {
        if (model.my_money.total.equals("") || model.my_money.total.equals("0")){
            mCurrentYueTb.setEnabled(false);
        }else{
            mCurrentYueTb.setEnabled(true);
        }
        if (model.my_money.available_money.equals("")){
            available_money = 0.00f;
        }else{
            available_money = Float.parseFloat(model.my_money.available_money);
        }
        if (model.my_money.total.equals("")){
            available_money_total = 0.00f;
        }else{
            available_money_total = Float.parseFloat(model.my_money.total);
        }
        mUseMoneyTv.setText("¥"+String.valueOf(available_money));
        if (available_money==0){
            mCurrentYueTb.setEnabled(false);
        }
    }

    /**
     * The credits toggle is disabled when available_credits is "" or "0". available_amount is the
     * money value that setAllPrice caps credit use with.
     */
    private void updateCurrentCredits(CartConfirmModel model) {
        if (model.credits.available_credits.equals("") || model.credits.available_credits.equals("0")){
            mCurrentJifenTb.setEnabled(false);
        }else{
            mCurrentJifenTb.setEnabled(true);
        }
        if (model.credits.available_amount.equals("")){
            available_amount = 0.00f;
        }else{
            available_amount = Float.parseFloat(model.credits.available_amount);
        }
        mCridetsTipTv.setText(String.format("可用%s积分抵", model.credits.available_credits));
        if (model.credits.available_amount.equals("")){
            mUseCreditsTv.setText("¥0.0");
        }else{
            mUseCreditsTv.setText("¥"+model.credits.available_amount);
        }

    }

    /**
     * 通过所有商品的总额 减去运费 获得商品的总金额
     */
    private void getMallFee() {
        BigDecimal b1 = new BigDecimal(String.valueOf(mall_total));
        BigDecimal b2 = new BigDecimal(String.valueOf(shipFee_mall));
        mall_total = b1.subtract(b2).floatValue();
    }

    /**
     * Same for the group-buy total, using shipFee_tuan.
     */
    private void getTuanFee() {
        BigDecimal b1 = new BigDecimal(String.valueOf(goods_total_amount));
        BigDecimal b2 = new BigDecimal(String.valueOf(shipFee_tuan));
        goods_total_amount = b1.subtract(b2).floatValue();
    }

    /**
     * Sums each mall store's total_fee and each group-buy head's shipFee (both must parse as
     * floats) into the two parts and their total; all three start from zero so repeated calls do
     * not add up.
     */
    private void getShipFee(){
        shipFee = 0.00f;
        shipFee_mall = 0.00f;
        shipFee_tuan = 0.00f;
        for (CartConfirmMallModel model : mCartBundleList){
            float a = Float.parseFloat(model.total_fee);
            BigDecimal b1 = new BigDecimal(String.valueOf(shipFee_mall));
            BigDecimal b2 = new BigDecimal(String.valueOf(a));
            shipFee_mall =b1.add(b2).floatValue();


        }
        for (CartConfirmTuanItemsModel model : mCartBundleTuanList){
            float a = Float.parseFloat(model.shipFee);
            BigDecimal b1 = new BigDecimal(String.valueOf(shipFee_tuan));
            BigDecimal b2 = new BigDecimal(String.valueOf(a));
            shipFee_tuan =b1.add(b2).floatValue();
        }
        BigDecimal b1 = new BigDecimal(String.valueOf(shipFee_mall));
        BigDecimal b2 = new BigDecimal(String.valueOf(shipFee_tuan));
        shipFee =b1.add(b2).floatValue();
    }
}
