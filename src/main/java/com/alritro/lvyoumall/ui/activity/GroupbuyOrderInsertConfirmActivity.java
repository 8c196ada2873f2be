/*
 * Drives a group-buy order confirmation screen: it loads the user's balance, the shipping
 * addresses and the group-buy cart bundles from the mall server, shows them in one list, and
 * submits the order. Start-up builds the views, then fires the user-info request and the address
 * request together. The address callback keeps the first address and then requests the cart
 * bundles for that address id, so cart data always arrives after an address attempt. Every
 * callback and picker result ends in updateView, which recomputes the totals from the shared
 * fields mAddress, mMoney, mCoupon, the two footer switches and mCartBundleList. The pay button
 * validates the address and the goods' end times, posts the order, and on success closes this
 * screen and opens the order list.
 */
package com.alritro.lvyoumall.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.google.gson.Gson;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.model.AddressModel;
import com.alritro.lvyoumall.model.CartConfirmAdressModel;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.model.GroupbuyCartBundleModel;
import com.alritro.lvyoumall.model.GroupbuyCouponModel;
import com.alritro.lvyoumall.model.UserModel;
import com.alritro.lvyoumall.ui.adapter.EditFHBaseAdapter;
import com.alritro.lvyoumall.ui.viewholder.GroupOrderEditViewHolder;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购订单插入
 */
public class GroupbuyOrderInsertConfirmActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extras key for the bundle list that initData(Bundle) reads from the intent or the saved
     * state.
     */
    public static final String ARG_CART_BUNDLE_GROUP_LIST = "cart_bundle_group_list";
    public static final String ARG_GOODS = "goods";
    public static final String ARG_ORDER = "order";
    /**
     * Set to the first server address or to the one picked in the address screen; stays null until
     * one of these succeeds, and the pay button refuses to submit while it is null.
     */
    private AddressModel mAddress;
    /**
     * Account balance parsed from the user-info response; 0 until that response arrives, and
     * subtracted in full from the total when the balance switch is on.
     */
    private float           mMoney;
    /**
     * Voucher picked in the coupon screen; null means no voucher, which changes both the footer
     * text and whether use_voucher is sent.
     */
    private GroupbuyCouponModel mCoupon;
    private TextView            mCouponTv;
    private TextView            mPointHintTv;
    private Switch              mPointSwc;
    private TextView            mMoneyHintTv;
    private Switch              mMoneySwc;
    private EditText            mBuyerMsgEt;
    private TextView mAddress0Tv;
    private TextView mAddress1Tv;
    @BindView(R.id.order_edit_price_total_tv)  TextView                                     mPriceTv;
    @BindView(R.id.order_edit_freight_total_tv)  TextView                                     mFreightTv;
    private EditFHBaseAdapter mOrderEditBaseAdapter;
    /**
     * This same list instance is handed to the adapter, so refreshes clear and refill it in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<GroupbuyCartBundleModel> mCartBundleList = new ArrayList<>();
    @BindView(R.id.order_edit_order_list_lv)  ListView                                       mOrderListLv;
    @BindView(R.id.order_edit_bottom_bar_lo) RelativeLayout mRelativeLayout;
    /**
     * Request codes that onActivityResult uses to tell the address result from the coupon result.
     */
    public static final int              REQ_CODE_PICK_ADDRESS = 0;
    public static final int              REQ_CODE_PICK_COUPON  = 1;

    /**
     * initView must come first because updateView and the network callbacks write into views and
     * fields created there.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData(getIntent().getExtras(), savedInstanceState);
        updateData();
    }

    /**
     * 数据初始化
     */
    private void initData(Bundle... bundles) {
        // The no-argument initData runs before any bundle is read; the loop then reads only the
        // first non-null bundle, so intent extras win over saved state.
        initData();
        for (Bundle bundle : bundles) {
            if (bundle != null) {
                initData(bundle);
                return;
            }
        }

    }

    /**
     * 从bundle取得数据，完成页面初始化。
     *
     * @param bundle bundle
     */
    private void initData(Bundle bundle) {
        ArrayList<GroupbuyCartBundleModel> cartBundleGroupList = (ArrayList) bundle.getParcelableArrayList(
                ARG_CART_BUNDLE_GROUP_LIST);
    }

    private void initData() {

    }

    /***
     * 初始化View
     */
    private void initView() {
        // ButterKnife can only find the @BindView targets after the layout is inflated, so binding
        // must follow setContentView.
        setContentView(R.layout.activity_order_insert_confirm);
        ButterKnife.bind(mActivity);
        // 标题栏初始化
        initTitleBar();
        // 底部栏初始化
        initBottomBar();
        // 中间订单列表Listview初始化
        initOrderListView();
    }

    private void initOrderListView() {
        // Header and footers are added before setAdapter, which older ListView versions require;
        // the header also shifts every adapter position in the list by one.
        mOrderListLv.addHeaderView(newAddressView());
        mOrderListLv.addFooterView(newBuyerMsgView());
        mOrderListLv.addFooterView(newFooterView());
        Log.d("TAG", "INFO:=:" + mCartBundleList);
        // The adapter renders each bundle through GroupOrderEditViewHolder and gets this activity
        // as its click listener.
        mOrderEditBaseAdapter = new EditFHBaseAdapter<GroupbuyCartBundleModel>(mActivity,
                mCartBundleList, GroupOrderEditViewHolder.class, this);
        mOrderListLv.setAdapter(mOrderEditBaseAdapter);
    }

    @Override public void onClick(View view) {
    }

    /**
     * Header row showing the consignee and address; tapping it opens the address picker, and the
     * two text views are kept for updateAddressView.
     */
    private View newAddressView() {
        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.list_item_order_insert_confirm_address, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                pickAddress();
            }
        });
        mAddress0Tv = (TextView) view.findViewById(R.id.list_item_address_0_tv);
        mAddress1Tv = (TextView) view.findViewById(R.id.list_item_address_1_tv);
        return view;
    }

    /**
     * Footer with the credits switch, the balance switch and the coupon entry; the views are kept
     * in fields because getTotalPrice and newOrderInsertReq read the switch states.
     */
    private View newFooterView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.list_footer_order_insert_confirm,
                null);
        mPointHintTv = (TextView) view.findViewById(
                R.id.list_footer_order_insert_confirm_point_hint_tv);
        mPointSwc = (Switch) view.findViewById(R.id.list_footer_order_insert_confirm_point_switch);
        mMoneyHintTv = (TextView) view.findViewById(
                R.id.list_footer_order_insert_confirm_money_hint_tv);
        mMoneySwc = (Switch) view.findViewById(R.id.list_footer_order_insert_confirm_money_switch);
        mCouponTv = (TextView) view.findViewById(
                R.id.list_footer_order_insert_confirm_coupon_tv);
        // Toggling either switch recomputes everything, so the total at the bottom follows the
        // deductions at once.
        mPointSwc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateView();
            }
        });
        mMoneySwc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateView();
            }
        });

        mCouponTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCouponListAndPick();
            }
        });
        return view;
    }

    /**
     * Input row for the shop message; its text is sent as order_message when the order is posted.
     */
    private View newBuyerMsgView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.list_item_input,
                null);
        TextView hintTv = (TextView) view.findViewById(R.id.list_item_input_hint_tv);
        hintTv.setText("店铺留言");
        mBuyerMsgEt = (EditText) view.findViewById(R.id.list_item_input_et);
        return view;
    }

    private void initTitleBar() {
        View view = findViewById(R.id.title_bar);
        TextView titleTv = (TextView) view.findViewById(R.id.title_bar_title_tv);
        titleTv.setText("确认订单");
        View backIv = view.findViewById(R.id.title_bar_icon_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Full refresh of header, footer, list and bottom bar; it relies on the views from
     * initOrderListView and is called after every network result and coupon pick.
     */
    private void updateView() {
        updateAddressView();
        updateFooterView();
        updateOrderListView();
        updateBottomView();

    }

    /**
     * The credits hint uses only the first bundle's credits_info; for example available_credits
     * "500" and available_amount "5" read as 500.0 points worth 5.0.
     */
    private void updateFooterView() {
        mPointHintTv.setText(
                String.format("可用积分%s点，可抵现金%s元",
                        getPoint(mCartBundleList),
                        getPointExchage(mCartBundleList)));
        mMoneyHintTv.setText(String.format("可用余额%s元", mMoney));
        if (mCoupon == null) {
            mCouponTv.setText("使用代金券");

        } else {
            // The voucher value is a string; a null or non-numeric val throws here and again in
            // getTotalPrice.
            float currentCoupon = Float.parseFloat(mCoupon.val);
            String str = "选中代金券金额￥"+currentCoupon;
            mCouponTv.setText(str);
        }
    }

    private void updateBottomView() {
        // The price already includes freight and deductions; the freight line repeats the freight
        // part on its own.
        mPriceTv.setText("总付费：￥" + getTotalPrice(mCartBundleList));
        mFreightTv.setText("含运费：" + getTotalFreight(mCartBundleList));
        AddressModel address = mAddress;
    }

    /**
     * Cash value of the usable credits, taken only from the first bundle; an empty list, a missing
     * credits_info or a missing amount all give 0.
     */
    private float getPointExchage(ArrayList<GroupbuyCartBundleModel> cartBundleList) {
        if (cartBundleList == null || cartBundleList.size() == 0) {
            return 0;
        }
        GroupbuyCartBundleModel model = cartBundleList.get(0);
        if (model.credits_info == null){
            return 0;
        }
        if (model.credits_info.available_amount == null){
            return 0;
        }

        return Float.parseFloat(model.credits_info.available_amount);
    }

    /**
     * Same lookup as getPointExchage but for the credit count instead of its cash value.
     */
    private float getPoint(ArrayList<GroupbuyCartBundleModel> cartBundleList) {
        if (cartBundleList == null || cartBundleList.size() == 0) {
            return 0;
        }

        GroupbuyCartBundleModel model = cartBundleList.get(0);
        if (model.credits_info== null){
            return 0;
        }
        if (model.credits_info.available_credits == null){
            return 0;
        }
        return Float.parseFloat(model.credits_info.available_credits);
    }

    /**
     * Example: one bundle with price "10.5" times quantity "2" gives 21, plus ship_fee "5" gives
     * 26; credits worth 3 and balance 4 leave 19; a voucher of "20" gives -1, which is clamped to
     * 0.
     */
    private float getTotalPrice(ArrayList<GroupbuyCartBundleModel> cartBundleList) {
        if (cartBundleList == null || cartBundleList.size() == 0) {
            return 0;
        }
        float total = 0f;
        float freight = 0f;
        for (GroupbuyCartBundleModel cartBundle : cartBundleList) {
            // Price and quantity arrive as strings; a null or non-numeric value throws here.
            for (GoodsModel commotity : cartBundle.goodsList) {
                int num = Integer.valueOf(commotity.quantity);

                total += (Float.valueOf(commotity.price) * Integer.valueOf(commotity.quantity));
            }
            // Freight id "0" means a flat ship_fee on the bundle; any other id uses the post
            // option chosen in updateCartBundleListData, and a bundle without one adds no freight.
            if (TextUtils.equals("0", cartBundle.freight_id)) {
                freight += Float.valueOf(cartBundle.ship_fee);
            } else {
                if (cartBundle.selectedPostFee != null) {

                    freight += Float.valueOf(cartBundle.selectedPostFee.getValue().ship_fee);
                }
            }
        }
        total = total + freight;
        // Deductions are applied after freight is added, in the order credits, balance, voucher,
        // and each is read from the current switch or coupon state.
        if (mPointSwc.isChecked()) {
            total = total - getPointExchage(mCartBundleList);
        }

        if (mMoneySwc.isChecked()) {
            total = total - mMoney;
        }
        if (mCoupon != null) {
            total = total - Float.parseFloat(mCoupon.val);
        }
        // Deductions can exceed the price, so the payable amount never goes below zero.
        if (total < 0) {
            total = 0;
        }
        // Rounds to two decimals: 12.3456 becomes 1234.56, rounds to 1235, then divides back to
        // 12.35.
        total = Math.round(total * 100);
        total = total / 100;
        return total ;
    }

    /**
     * Sums freight with the same rule as getTotalPrice; it expects a non-null list, and an empty
     * one gives 0.
     */
    private float getTotalFreight(ArrayList<GroupbuyCartBundleModel> cartBundleList) {
        float freight = 0f;
        for (GroupbuyCartBundleModel cartBundle : cartBundleList) {
            if (TextUtils.equals("0", cartBundle.freight_id)) {
                freight += Float.valueOf(cartBundle.ship_fee);
            } else {
                if (cartBundle.selectedPostFee != null) {

                    freight += Float.valueOf(cartBundle.selectedPostFee.getValue().ship_fee);
                }
            }
        }
        return freight;
    }

    /**
     * With no address the header shows the prompt and clears the second line so stale text does
     * not remain.
     */
    private void updateAddressView() {
        if (mAddress == null) {
            mAddress0Tv.setText("请输入地址");
            mAddress1Tv.setText("");
        } else {
            mAddress0Tv.setText("收货人：" + mAddress.consignee + "    " + mAddress.phone_mob);
            mAddress1Tv.setText("收货地址：" + mAddress.address);
        }

    }

    /**
     * The adapter holds mCartBundleList itself, so notifying is enough once the list has been
     * refilled.
     */
    private void updateOrderListView() {
        mOrderEditBaseAdapter.notifyDataSetChanged();
    }

    /**
     * 页面数据刷新。数据更新和数据变更都走这一个方法
     */
    private void updateData() {
        // Both requests go out together; the user-info result only sets the balance, while the
        // address request starts the chain that loads the cart.
        updateUserInfo();
        updataAddressData();
    }

    /**
     * 获取并更新地址数据。
     */
    private void updataAddressData() {
        // The progress dialog shown here is hidden in every branch of the address callback,
        // including timeout.
        setProgressDialogShow(true);
        executeApRequest(newAddressReq());
    }

    /**
     * 地址数据刷新。
     */
    private void updateAddressData(ArrayList<AddressModel> addresses) {
        // An empty or null list keeps the previous mAddress, so an address picked earlier is not
        // cleared.
        if (addresses !=null && addresses.size() > 0){
            mAddress = addresses.get(0);
        }
    }

    private void updateUserInfo() {
        // The stored login token identifies the user to the server.
        executeApRequest(newUserInfoReq(SignAnt.getInstance(mActivity).getToken()));
    }

    private ApRequest newUserInfoReq(String token) {
        HashMap<String, String> form = new HashMap<>();
        form.put("token", token);
        ApRequest request = new ApRequest();
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        request.setUrl(MallApi.getHost()+"&app=member&act=info");
        request.setFormData(form);
        request.setCallback(new IApCallback() {
            @Override public void onResponse(ApRequest request, ApResponse response) {
                // Only status 200 is parsed; any other status shows the network error toast and
                // leaves mMoney as it was.
                if (response.getStatusCode() == 200) {
                    JSONObject resultJson = null;
                    try {
                        String responseString = new String(response.getBody());
                        resultJson = new JSONObject(responseString);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        ToastUtils.showLong(mActivity, "网络错误");
                        return;
                    }
                    // Success means the error key is absent or 0; any other value shows the
                    // server's msg.
                    if (resultJson.opt("error") == null ||
                            resultJson.optInt("error") == 0) {
                        Gson gson = new Gson();
                        UserModel userModel = gson.fromJson(resultJson.optString("data"),
                                UserModel.class);
                        // The balance comes as a string; it is parsed here and used as is in the
                        // totals.
                        mMoney = Float.parseFloat(userModel.money);
                        updateView();

                    } else {
                        ToastUtils.showLong(mActivity, resultJson.optString("msg"));
                    }
                } else {
                    ToastUtils.showLong(mActivity, "网络错误");
                }
            }

            @Override public void onTimeout(ApRequest request) {

            }
        });
        return request;
    }

    private ApRequest newAddressReq() {
        HashMap<String, String> form = new HashMap<>();
        form.put("token", SignAnt.getInstance(mActivity).getToken());
        ApRequest request = new ApRequest();
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        request.setUrl(MallApi.getHost()+"&app=address");
        request.setFormData(form);
        request.setCallback(new IApCallback() {
            @Override public void onResponse(ApRequest request, ApResponse response) {
                if (response.getStatusCode() == 200) {
                    JSONObject resultJson = null;
                    try {
                        String responseString = new String(response.getBody());
                        resultJson = new JSONObject(responseString);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        ToastUtils.showLong(mActivity, "网络错误");
                        setProgressDialogShow(false);
                        return;
                    }
                    // Same success rule as the user-info request.
                    if (resultJson.opt("error") == null ||
                            resultJson.optInt("error") == 0) {
                        ArrayList<AddressModel> addresses = new ArrayList<>();
                        Gson gson = new Gson();
                        JSONArray addressesJson = resultJson.optJSONArray("data");
                        // Each element is deserialised on its own from its JSON string form.
                        for (int i = 0; i < addressesJson.length(); ++i) {
                            addresses.add(gson.fromJson(addressesJson.optString(i),
                                    AddressModel.class));
                        }
                        // The dialog is hidden before the cart request shows it again, and the
                        // address is stored before that request so its id goes out as ship_info.
                        setProgressDialogShow(false);
                        updateAddressData(addresses);
                        updateView();
                        updateCartBundleListData();
                    } else {
                        ToastUtils.showLong(mActivity, resultJson.optString("msg"));
                        setProgressDialogShow(false);
                    }
                } else {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                }
            }

            @Override public void onTimeout(ApRequest request) {
                setProgressDialogShow(false);
            }
        });
        return request;
    }

    private void updateCartBundleListData() {
        setProgressDialogShow(true);
        executeApRequest(newGroupCartBundleListReq());
    }

    /**
     * Rebuilds the shared list from the server map; the list order follows the map's iteration
     * order.
     */
    private void updateCartBundleListData(HashMap<String, GroupbuyCartBundleModel> cartBundleListData) {
        mCartBundleList.clear();
        for (HashMap.Entry<String, GroupbuyCartBundleModel> entry : cartBundleListData.entrySet()) {
            GroupbuyCartBundleModel cartBundle = entry.getValue();
            // Bundles that do not use flat freight get the first entry of post_list as the
            // selected option; this requires post_list to hold at least one entry.
            if (!TextUtils.equals("0", cartBundle.freight_id)) {
                cartBundle.selectedPostFee = cartBundle.post_list.entrySet().iterator().next();
            }
            mCartBundleList.add(cartBundle);
        }
    }

    private ApRequest newGroupCartBundleListReq() {
        HashMap<String, String> form = new HashMap<>();
        form.put("token", SignAnt.getInstance(mActivity).getToken());
        // Without an address the cart is requested with an empty ship_info.
        if (mAddress == null) {
            form.put("ship_info", "");

        } else {
            form.put("ship_info", mAddress.addr_id);
        }
        ApRequest request = new ApRequest();
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        request.setUrl(MallApi.getHost()+"&app=gcart");
        request.setFormData(form);
        request.setCallback(new IApCallback() {
            @Override public void onResponse(ApRequest request, ApResponse response) {
                if (response.getStatusCode() == 200) {
                    JSONObject resultJson = null;
                    try {
                        String responseString = new String(response.getBody());
                        resultJson = new JSONObject(responseString);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        ToastUtils.showLong(mActivity, "网络错误");
                        setProgressDialogShow(false);
                        return;
                    }
                    if (resultJson.opt("error") == null ||
                            resultJson.optInt("error") == 0) {
                        Gson gson = new Gson();
                        // The whole response is deserialised so that its data object becomes the
                        // map of bundles.
                        GroupCartBundleListReqModel model = gson.fromJson(resultJson.toString(),
                                GroupCartBundleListReqModel.class);

                        setProgressDialogShow(false);
                        // The list is refilled before updateView so the totals use the new
                        // bundles.
                        updateCartBundleListData(model.data);
                        updateView();
                    } else {
                        ToastUtils.showLong(mActivity, resultJson.optString("msg"));
                        setProgressDialogShow(false);
                    }
                } else {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                }
            }

            @Override public void onTimeout(ApRequest request) {
                setProgressDialogShow(false);
            }
        });
        return request;
    }

    /**
     * Checks run in order: address id, then expired goods; either failure shows a toast and sends
     * nothing.
     */
    private void orderInsert(ArrayList<GroupbuyCartBundleModel> cartBundleGroupList,
            AddressModel address) {
        // 判断是否过期，过期提示，不能通过。
        List<GoodsModel> outList = getTimeOutGoods(mCartBundleList);
        // Reads the field mAddress; the pay button only calls this after checking it is not null.
        if (TextUtils.isEmpty(mAddress.addr_id)){
            ToastUtils.showLong(mActivity,"请输入地址！");
            return;
        }
        if (outList != null && outList.size() > 0) {
            ToastUtils.showLong(mActivity, "购物车中有已过期的商品，无法结算");
            return;

        }
        setProgressDialogShow(true);
        executeApRequest(newOrderInsertReq(cartBundleGroupList, address));
    }

    private List<GoodsModel> getTimeOutGoods(ArrayList<GroupbuyCartBundleModel> cartBundleGroupList) {
        List<GoodsModel> outList = new ArrayList<>();
        for (GroupbuyCartBundleModel cartBundle : cartBundleGroupList) {
            for (GoodsModel commotity : cartBundle.goodsList) {
                // end_time is compared in seconds: with end_time 1000 and a current time of 1001
                // seconds the result is -1, so the item counts as expired.
                long outTime = Long.parseLong(commotity.end_time) - System.currentTimeMillis() / 1000;
                if (outTime < 0) {
                    outList.add(commotity);
                }
            }
        }
        return outList;
    }

    /**
     * Builds the checkout form from the current screen state: address id, switch flags, voucher
     * id, message and one shipping choice per bundle.
     */
    private ApRequest newOrderInsertReq(ArrayList<GroupbuyCartBundleModel> cartBundleGroupList,
            AddressModel address) {
        Map<String, String> form = new HashMap<>();

        form.put("token", SignAnt.getInstance(mActivity).getToken());
        form.put("ship_info", mAddress.addr_id);
        form.put("payment", "1");
        // Flags are only added when switched on; an unchecked switch sends no key at all.
        if (mMoneySwc.isChecked()) {
            form.put("use_money", "1");
        }
        if (mPointSwc.isChecked()) {
            form.put("use_credits", "1");
        }
        if (mCoupon != null) {
            form.put("use_voucher", "1");
            form.put("my_voucher", mCoupon.id);
        }
        form.put("order_message", mBuyerMsgEt.getText().toString());
        // The test flag is added only in debug builds of the API settings.
        if (MallApi.IS_DEBUG) {
            form.put("is_app_test_n", "1");
        }
        // Each bundle's key is select[ plus the group_id of its first goods item. A flat-freight
        // bundle sends "0" when ship_fee is "0" and "-1" otherwise, and any other bundle sends the
        // key of its selected post option.
        for (GroupbuyCartBundleModel commotity : cartBundleGroupList) {
            if (TextUtils.equals("0", commotity.freight_id)) {
                if (TextUtils.equals("0", commotity.ship_fee)) {
                    form.put("select[" + commotity.goodsList.get(0).group_id + "]", "0");
                } else {
                    form.put("select[" + commotity.goodsList.get(0).group_id + "]", "-1");
                }
            } else {
                form.put("select[" + commotity.goodsList.get(0).group_id + "]",
                        commotity.selectedPostFee.getKey());
            }
        }
        // 日志中不输出 token
        Map<String, String> logForm = new HashMap<>(form);
        logForm.remove("token");
        Log.d("TAG", "form::" + logForm);

        ApRequest request = new ApRequest();
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        request.setUrl(MallApi.getHost()+"&app=gorder&act=cartconfirm");
        request.setFormData(form);
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                if (response.getStatusCode() == 200) {
                    JSONObject resultJson = null;
                    try {
                        String responseString = new String(response.getBody());
                        resultJson = new JSONObject(responseString);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        ToastUtils.showLong(mActivity, "网络错误");
                        setProgressDialogShow(false);
                        return;
                    }
                    // On success the dialog is hidden, this screen finishes and the order list
                    // opens; finish does not stop the startActivity call that follows it.
                    if (resultJson.opt("error") == null ||
                            resultJson.optInt("error") == 0) {
                        setProgressDialogShow(false);

                        Log.e("MARR", "添加订单返回的JSON:" + resultJson.toString());
                        finish();
                        openOrderList();
                    } else {
                        ToastUtils.showLong(mActivity, resultJson.optString("msg"));
                        setProgressDialogShow(false);
                        // This one server message is matched exactly and opens the phone binding
                        // screen after the toast.
                        if (TextUtils.equals("若要使用积分，请先绑定手机", resultJson.optString(
                                "msg"))) {
                            Intent intent = new Intent(mActivity, PhoneBindActivity.class);
                            startActivity(intent);

                        }

                    }
                } else {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);

                }
            }

            @Override
            public void onTimeout(ApRequest request) {
                setProgressDialogShow(false);
            }
        });
        return request;
    }

    private void openOrderList() {
        Intent intent = new Intent();
        intent.setClass(mActivity, OrderListActivity.class);
        startActivity(intent);
    }

    /**
     * Gson target for the cart response; the data object maps each key to one bundle.
     */
    class GroupCartBundleListReqModel {
        public HashMap<String, GroupbuyCartBundleModel> data;
    }

    /**
     * The pay button only submits once an address is set; otherwise it asks the user to choose
     * one.
     */
    private void initBottomBar() {
        mRelativeLayout.findViewById(R.id.order_edit_pay_tv).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (mAddress == null) {
                    ToastUtils.showLong(mActivity, "请选择地址");
                } else {
                    orderInsert(mCartBundleList, mAddress);
                }
            }
        });
    }

    private void pickAddress() {
        Intent intent = new Intent();
        intent.setClass(mActivity, AddressListActivity.class);
        // The result comes back in onActivityResult under REQ_CODE_PICK_ADDRESS.
        startActivityForResult(intent, REQ_CODE_PICK_ADDRESS);
    }

    private void openCouponListAndPick() {
        Intent intent = new Intent(mActivity, GroupbuyCouponListActivity.class);
        // MODE_PICK opens the coupon list for choosing, and the choice comes back under
        // REQ_CODE_PICK_COUPON.
        intent.putExtra(GroupbuyCouponListActivity.ARG_MODE, GroupbuyCouponListActivity.MODE_PICK);
        startActivityForResult(intent, REQ_CODE_PICK_COUPON);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results, or any other result code, leave the current address and coupon
        // unchanged.
        switch (requestCode) {
            case REQ_CODE_PICK_ADDRESS:
                if (resultCode == Activity.RESULT_OK) {
                    CartConfirmAdressModel picked = intent.getParcelableExtra("address");
                    // A Gson round trip copies the fields whose JSON names match from the picked
                    // model into an AddressModel; only the header is refreshed, and the cart is
                    // not requested again.
                    mAddress = new Gson().fromJson(new Gson().toJson(picked), AddressModel.class);
                    updateAddressView();
                }
                break;
            case REQ_CODE_PICK_COUPON:
                if (resultCode == Activity.RESULT_OK) {
                    // The new voucher replaces any earlier one, and updateView recomputes the
                    // total with it.
                    mCoupon = intent.getParcelableExtra("groupbuycoupon");
                    updateView();
                }
                break;

        }

    }
}
