/*
 * Lets the user pick discounts for an order being confirmed: coupons (quan), a voucher, the
 * account balance and credits. It posts the cart ids and region from the launching Intent to the
 * cartconfirm endpoint. It fills the two horizontal lists and the balance and credit rows from the
 * parsed CartConfirmModel. Every list click or toggle changes a running deduction field, then
 * calls updateTotalPrice and updateSumView, in that order. Confirm packs the chosen ids and
 * amounts into a HashMap and returns it as the activity result. The float fields below are the
 * state all these handlers share.
 */
package com.alritro.lvyoumall.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.google.gson.Gson;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.model.CartConfirmModel;
import com.alritro.lvyoumall.model.CartConfirmQuanModel;
import com.alritro.lvyoumall.model.CartConfirmVoucherModel;
import com.alritro.lvyoumall.ui.adapter.QuanAdapter;
import com.alritro.lvyoumall.ui.adapter.VoucherAdapter;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferentialActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.activity_order_insert_preferential_sum_tv)
    TextView mSumTv;
    @BindView(R.id.activity_order_insert_preferential_current_yue_tv)
    TextView mCurrentMoneyTv;
    @BindView(R.id.activity_order_insert_preferential_current_yue_tb)
    ToggleButton mCurrentYueTb;
    @BindView(R.id.activity_order_insert_preferential_current_jifen_tv)
    TextView mCurrentCreditsTv;
    @BindView(R.id.activity_order_insert_preferential_current_jifen_tb)
    ToggleButton mCurrentJifenTb;
    @BindView(R.id.activity_order_insert_preferential_use_jifen_tv)
    TextView mCreditsUseTv;
    @BindView(R.id.activity_order_insert_preferential_current_use_jifen_tv)
    TextView mCreditsSumTv;
    @BindView(R.id.activity_order_insert_preferential_use_yue_tv)
    TextView mMoneyUseTv;
    @BindView(R.id.activity_order_insert_preferential_current_use_yue_tv)
    TextView mMoneySumTv;
    @BindView(R.id.activity_order_insert_preferential_voucher_rv)
    RecyclerView mVoucherRv;
    @BindView(R.id.activity_order_insert_preferential_use_daijin_tv)
    TextView mVoucherUseTv;
    @BindView(R.id.activity_order_insert_preferential_current_use_daijin_tv)
    TextView mVoucherSumTv;
    @BindView(R.id.activity_order_insert_preferential_quan_rv)
    RecyclerView mQuanRv;
    @BindView(R.id.activity_order_insert_preferential_use_youhui_tv)
    TextView mQuanUseTv;
    @BindView(R.id.activity_order_insert_preferential_current_use_youhui_tv)
    TextView mQuanSumTv;
    @BindView(R.id.activity_order_insert_preferential_total_tv)
    TextView mTotalTv;
    @BindView(R.id.activity_order_insert_preferential_ship_tv)
    TextView mShipTv;
    @BindView(R.id.activity_order_insert_preferential_cancel_btn)
    Button mCancelBtn;
    @BindView(R.id.activity_order_insert_preferential_confirm_btn)
    Button mConfirmBtn;
    @BindView(R.id.activity_order_insert_preferential_sum_price_tv)
    TextView mSumPriceTv;
    @BindView(R.id.activity_order_insert_preferential_total_price_tv)
    TextView mTotalPriceTv;

    /**
     * Intent extra keys read in initData. The fee extra is a numeric string, and a missing or
     * empty value counts as 0.
     */
    public static final String ARG_PREFERENTIAL_IDS = "preferential_ids";
    public static final String ARG_PREFERENTIAL_REGION = "preferential_region";
    public static final String ARG_PREFERENTIAL_FEE = "preferential_fee";

    /**
     * The empty initial values of mIds and mRegion are replaced by the Intent extras in initData
     * before the request is built.
     */
    private String mIds = "";
    private String mRegion = "";
    /**
     * Id of the single checked voucher, or "" when none is checked. Confirm sends voucher fields
     * only when this is non-empty.
     */
    private String mUsedVoucherId = "";
    /**
     * Fee added on top of the order total. updateTotalPrice keeps credits from paying it, while
     * balance money may.
     */
    private float mFee = 0;
    /**
     * Base amounts parsed in updateSum. updateTotalPrice rebuilds the payable total from
     * mall_total + goods_total_amount + mFee on every call.
     */
    private float mall_total = 0;
    private float goods_total_amount = 0;
    /**
     * Full balance and credit amounts a checked toggle applies before updateTotalPrice clamps
     * them.
     */
    private float available_money = 0;
    private float available_credits = 0;
    /**
     * Enabled state of each toggle as set from the server data. updateTotalPrice restores the
     * toggles to these values before disabling any of them.
     */
    private boolean mMoneyEnabled = false;
    private boolean mCreditsEnabled = false;
    /**
     * Amount still payable after all deductions. updateSumView writes it to mTotalPriceTv.
     */
    private float mFinalPrice = 0;

    /**
     * Deductions currently applied. mQuanSum is a running total kept by the quan click handler;
     * updateTotalPrice rewrites the money and credit sums from the toggles and may lower them.
     */
    private float mMoneySum = 0;
    private float mCreditsSum = 0;
    private float mQuanSum = 0;
    private float mVoucherSum = 0;

    /**
     * These list instances are handed to the adapters, so updateQuan and updateVoucher refill them
     * in place instead of replacing them.
     */
    private ArrayList<CartConfirmQuanModel> mQuanList = new ArrayList<>();
    private ArrayList<CartConfirmVoucherModel> mVoucherList = new ArrayList<>();
    /**
     * Ids of the checked coupons, in click order, joined into quan_ids on confirm.
     */
    private ArrayList<String> mQuanIdList = new ArrayList<>();

    /**
     * Result map, cleared at the start of each confirm so no key from an earlier tap remains.
     */
    private HashMap<String, Object> param = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * setContentView must run before ButterKnife binds the fields. The adapters are installed
     * here, before the request returns, because updateQuan and updateVoucher cast getAdapter() and
     * would fail on a missing adapter.
     */
    private void initView(){
        setContentView(R.layout.activity_order_insert_preferential);
        ButterKnife.bind(mActivity);
        initTitleBar();
        initQuan();
        initVoucher();
        initClickEvent();
    }

    private void initTitleBar(){
        View v = findViewById(R.id.title_bar);
        ((TextView) v.findViewById(R.id.title_bar_title_tv)).setText("使用优惠");
        // The back icon finishes without setting a result.
        v.findViewById(R.id.title_bar_icon_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initQuan(){
        mQuanRv.setHasFixedSize(true);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(mActivity,LinearLayoutManager.HORIZONTAL,false);
        manager.canScrollHorizontally();
        mQuanRv.setLayoutManager(manager);
        final QuanAdapter adapter = new QuanAdapter(mActivity,mQuanList);
        // Toggles the clicked coupon between is_check "0" and "1" and adjusts mQuanSum by its
        // quan_val. Every other checked coupon whose quan_min is not "0" is unchecked, so only
        // zero-minimum coupons stack. Example: A (min "0", val 5) and B (min "100", val 20) are
        // checked, giving a sum of 25. Clicking C (min "0", val 3) adds 3 and removes B's 20,
        // leaving 8 with A and C checked.
        adapter.setOnQuanClickListener(new QuanAdapter.OnQuanClickListener() {
            @Override
            public void onQuanClick(int position, View v) {
                for(int i=0;i<mQuanList.size();i++){
                    CartConfirmQuanModel model = mQuanList.get(i);
                    if(i==position){
                        if(model.is_check.equals("0")){
                            model.is_check = "1";
                            // The sum changes by steps rather than being recomputed from the list,
                            // so each check must be matched by its uncheck.
                            mQuanSum = mQuanSum+Float.parseFloat(model.quan_val);
                            String id = model.id;
                            if(!mQuanIdList.contains(id)){
                                mQuanIdList.add(id);
                            }
                        }else if(model.is_check.equals("1")){
                            model.is_check = "0";
                            mQuanSum = mQuanSum-Float.parseFloat(model.quan_val);
                            mQuanIdList.remove(model.id);
                        }
                    }else{
                        //只有0预算红包，可使用多张优惠券
                        if(!model.quan_min.equals("0")){
                            if(model.is_check.equals("1")){
                                model.is_check = "0";
                                mQuanSum = mQuanSum-Float.parseFloat(model.quan_val);
                                mQuanIdList.remove(model.id);
                            }
                        }
                    }
                }
                // updateTotalPrice must run first, because updateSumView shows mFinalPrice and the
                // sums it may clamp.
                updateTotalPrice();
                updateSumView();
                adapter.notifyDataSetChanged();
            }
        });
        mQuanRv.setAdapter(adapter);
    }

    private void initVoucher(){
        mVoucherRv.setHasFixedSize(true);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(mActivity,LinearLayoutManager.HORIZONTAL,false);
        manager.canScrollHorizontally();
        mVoucherRv.setLayoutManager(manager);
        final VoucherAdapter adapter = new VoucherAdapter(mActivity,mVoucherList);
        adapter.setOnVoucherClickListener(new VoucherAdapter.OnVoucherClickListener() {
            @Override
            public void onVoucherClick(int position, View v) {
                // At most one voucher stays checked. The sum restarts at 0 and gains only the
                // clicked voucher's value when that voucher becomes checked, so a second click on
                // it leaves the sum at 0.
                mVoucherSum = 0;
                for(int i=0;i<mVoucherList.size();i++){
                    CartConfirmVoucherModel model = mVoucherList.get(i);
                    if(i==position){
                        if(model.is_check.equals("0")){
                            model.is_check = "1";
                            mVoucherSum = mVoucherSum+Float.parseFloat(model.voucher_val);
                            mUsedVoucherId = model.id;
                        }else if(model.is_check.equals("1")){
                            model.is_check = "0";
                            mUsedVoucherId = "";
                        }
                    }else{
                        model.is_check = "0";
                    }
                }
                updateTotalPrice();
                updateSumView();
                adapter.notifyDataSetChanged();
            }
        });
        mVoucherRv.setAdapter(adapter);
    }

    private void initClickEvent(){
        mCurrentYueTb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked toggle applies the whole available balance. updateTotalPrice then
                // reads isChecked again and may cut the amount to what is owed.
                if(mCurrentYueTb.isChecked()){
                    mMoneySum = available_money;
                }else{
                    mMoneySum = 0;
                }
                updateTotalPrice();
                updateSumView();
            }
        });
        mCurrentJifenTb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCurrentJifenTb.isChecked()){
                    mCreditsSum = available_credits;
                }else{
                    mCreditsSum = 0;
                }
                updateTotalPrice();
                updateSumView();
            }
        });
        // Cancel finishes without setting a result.
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keys are added only for non-empty selections or positive amounts. Amounts are
                // sent as float strings, so a sum of 20 becomes "20.0".
                param.clear();
                if(mQuanIdList.size()>0){
                    StringBuilder sb = new StringBuilder();
                    for(int i=0;i<mQuanIdList.size();i++){
                        sb.append(mQuanIdList.get(i));
                        sb.append(",");
                    }
                    // The loop leaves a trailing comma, which this removes: ids "12" and "15"
                    // build "12,15," and become "12,15".
                    int index = sb.toString().length();
                    param.put("quan_ids",sb.toString().substring(0,index-1));
                    param.put("quan_money",String.valueOf(mQuanSum));
                }else{
                    if(param.containsKey("quan_ids")){
                        param.remove("quan_ids");
                    }
                }
                if(!mUsedVoucherId.equals("")){
                    param.put("voucher_ids",mUsedVoucherId);
                    param.put("voucher_money", String.valueOf(mVoucherSum));
                }else{
                    if(param.containsKey("voucher_ids")){
                        param.remove("voucher_ids");
                    }
                }
                if(mCreditsSum>0){
                    param.put("use_credits", String.valueOf(mCreditsSum));
                }else{
                    if(param.containsKey("use_credits")){
                        param.remove("use_credits");
                    }
                }
                if(mMoneySum>0){
                    param.put("use_money", String.valueOf(mMoneySum));
                }else{
                    if(param.containsKey("use_money")){
                        param.remove("use_money");
                    }
                }
                Intent intent = new Intent(PreferentialActivity.this,OrderInsertConfirmActivity.class);
                intent.putExtra("param",param);
                // This result code and the "param" extra form the contract with the activity that
                // reads this result. HashMap is Serializable, so it travels in the Intent.
                setResult(OrderInsertConfirmActivity.ARG_CART_BUNDLE_JUMPER,intent);
                finish();
            }
        });
    }

    /**
     * A positive amount is shown with a leading minus, and zero without one. A float concatenates
     * with a decimal, so 12.5 shows "-￥12.5" and 0 shows "￥0.0". A negative amount matches neither
     * branch and leaves the old text.
     */
    private void updateSumView(){
        if(mMoneySum>0){
            mMoneySumTv.setText("-￥"+mMoneySum);
            mMoneyUseTv.setText("-￥"+mMoneySum);
        }else if(mMoneySum==0){
            mMoneySumTv.setText("￥"+mMoneySum);
            mMoneyUseTv.setText("￥"+mMoneySum);
        }
        if(mCreditsSum>0) {
            mCreditsSumTv.setText("-￥" + mCreditsSum);
            mCreditsUseTv.setText("-￥" + mCreditsSum);
        }else if(mCreditsSum ==0){
            mCreditsSumTv.setText("￥" + mCreditsSum);
            mCreditsUseTv.setText("￥" + mCreditsSum);
        }
        if(mQuanSum>0) {
            mQuanSumTv.setText("-￥" + mQuanSum);
            mQuanUseTv.setText("-￥" + mQuanSum);
        }else if(mQuanSum ==0){
            mQuanSumTv.setText("￥" + mQuanSum);
            mQuanUseTv.setText("￥" + mQuanSum);
        }
        if(mVoucherSum>0) {
            mVoucherSumTv.setText("-￥" + mVoucherSum);
            mVoucherUseTv.setText("-￥" + mVoucherSum);
        }else if(mVoucherSum ==0){
            mVoucherSumTv.setText("￥" + mVoucherSum);
            mVoucherUseTv.setText("￥" + mVoucherSum);
        }
        mTotalPriceTv.setText("￥"+mFinalPrice);
    }

    /**
     * Float.parseFloat throws NumberFormatException for a non-numeric fee string. The progress
     * dialog opened here is closed on every callback path of the request.
     */
    private void initData(){
        mIds = getIntent().getStringExtra(ARG_PREFERENTIAL_IDS);
        mRegion = getIntent().getStringExtra(ARG_PREFERENTIAL_REGION);
        if(getIntent().getStringExtra(ARG_PREFERENTIAL_FEE)==null || getIntent().getStringExtra(ARG_PREFERENTIAL_FEE).equals("")){
            mFee = 0;
        }else {
            mFee = Float.parseFloat(getIntent().getStringExtra(ARG_PREFERENTIAL_FEE));
        }
        setProgressDialogShow(true);
        executeApRequest(newCartBundleListReq());
    }

    /**
     * Builds a POST form with the login token, the cart ids and, when the region is non-empty,
     * ext_region_id_1. The callback shows a toast for a non-200 status, an unparsable body or a
     * timeout. It shows the server's msg when error is present and non-zero.
     */
    private ApRequest newCartBundleListReq() {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", SignAnt.getInstance(mActivity).getToken());
        params.put("ids",mIds);
        if(!mRegion.equals("")){
            params.put("ext_region_id_1",mRegion);
        }

        ApRequest request = new ApRequest();
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        request.setUrl(MallApi.getHost()+"&app=all_order&act=cartconfirm");
        request.setFormData(params);
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                Log.e("url",request.getUrl());
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }
                JSONObject object = null;
                try {
                    object = new JSONObject(new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (object == null) {
                    setProgressDialogShow(false);
                    ToastUtils.showLong(mActivity, "网络错误");
                } else {
                    if (object.opt("error") == null || object.optInt("error") == 0) { // 没有error字段或为0表示成功
                        setProgressDialogShow(false);
                        // Only the "data" member is mapped by Gson onto CartConfirmModel.
                        CartConfirmModel confirm = new Gson().fromJson(object.optString("data"),CartConfirmModel.class);
                        updateView(confirm);
                    } else {
                        ToastUtils.showLong(mActivity, object.optString("msg"));
                        setProgressDialogShow(false);
                    }
                }
            }

            @Override
            public void onTimeout(ApRequest request) {
                setProgressDialogShow(false);
                ToastUtils.showLong(mActivity, "网络错误");
            }
        });
        return request;
    }

    /**
     * updateSum must run before any later updateTotalPrice call, because it sets the base amounts.
     * updateSumView runs last so the deduction rows show their current values.
     */
    private void updateView(CartConfirmModel data){
        updateShip(data);
        updateTotal(data);
        updateSum(data);
        updateCurrentMoney(data);
        updateCurrentCredits(data);
        updateQuan(data);
        updateVoucher(data);
        updateSumView();
    }

    /**
     * Adds each mall entry's total_fee and then the fee. Example: fees "5" and "8" with mFee 2
     * show "￥15.0". new BigDecimal(float) takes the exact binary value, and the result is
     * converted back to float.
     */
    private void updateShip(CartConfirmModel data){
        int size = data.mall.size();
        float ship = 0;
        for(int i=0;i<size;i++){
            ship = new BigDecimal(ship).add(new BigDecimal(data.mall.get(i).total_fee)).floatValue();
        }
        ship = new BigDecimal(ship).add(new BigDecimal(mFee)).floatValue();
        mShipTv.setText("￥"+ship);
    }

    private void updateTotal(CartConfirmModel data){
        mTotalTv.setText("￥"+data.total);
    }

    /**
     * data.total plus the fee becomes both displayed sums and the starting mFinalPrice. Example:
     * total "100" and fee 10 show "￥110.0".
     */
    private void updateSum(CartConfirmModel data){
        float total = Float.parseFloat(data.total);
        total = total+mFee;
        mFinalPrice = total;
        mSumTv.setText("￥"+total);
        mSumPriceTv.setText("￥"+total);
        mTotalPriceTv.setText("￥"+mFinalPrice);

        mall_total = Float.parseFloat(data.mall_total);
        goods_total_amount = Float.parseFloat(data.tuan.goods.goods_total_amount);
    }

    /**
     * The toggle is enabled only when my_money.total is neither "" nor "0". The amount it applies
     * comes from the separate available_money field, where "" counts as 0.
     */
    private void updateCurrentMoney(CartConfirmModel data){
        if(data.my_money.total.equals("") || data.my_money.total.equals("0")){
            mCurrentMoneyTv.setText("￥0");
            mCurrentYueTb.setEnabled(false);
        }else{
            mCurrentMoneyTv.setText("￥"+data.my_money.total);
            mCurrentYueTb.setEnabled(true);
        }
        mMoneyEnabled = mCurrentYueTb.isEnabled();
        if(data.my_money.available_money.equals("")){
            available_money = 0;
        }else{
            available_money = Float.parseFloat(data.my_money.available_money);
        }
    }

    /**
     * The row shows the available_credits count, but the amount deducted comes from
     * available_amount. The toggle is disabled when the count is "" or "0".
     */
    private void updateCurrentCredits(CartConfirmModel data){
        if(data.credits.available_credits.equals("") || data.credits.available_credits.equals("0")){
            mCurrentCreditsTv.setText("0");
            mCurrentJifenTb.setEnabled(false);
        }else {
            mCurrentCreditsTv.setText(data.credits.available_credits);
            mCurrentJifenTb.setEnabled(true);
        }
        mCreditsEnabled = mCurrentJifenTb.isEnabled();
        if(data.credits.available_amount.equals("")){
            available_credits = 0;
        }else{
            available_credits = Float.parseFloat(data.credits.available_amount);
        }

    }

    /**
     * The cast assumes initQuan has installed a QuanAdapter. notifyDataSetChanged redraws from the
     * refilled shared list.
     */
    private void updateQuan(CartConfirmModel data){
        mQuanList.clear();
        mQuanList.addAll(data.quan);
        QuanAdapter adapter = (QuanAdapter) mQuanRv.getAdapter();
        adapter.notifyDataSetChanged();
    }

    private void updateVoucher(CartConfirmModel data){
        mVoucherList.clear();
        mVoucherList.addAll(data.my_voucher);
        VoucherAdapter adapter = (VoucherAdapter) mVoucherRv.getAdapter();
        adapter.notifyDataSetChanged();
    }

    /**
     * Recomputes the payable total from the base each time. It deducts in order coupons, voucher,
     * credits, then balance. Each subtraction goes through BigDecimal built from String.valueOf,
     * so it works on the printed float value. Example: base 80 + goods 20 + fee 10 = 110; coupons
     * 30 leave 80; a voucher of 20 leaves 60; credits of 50 leave the fee, 10.
     */
    private void updateTotalPrice(){
        float total = mall_total+goods_total_amount+mFee;
        // Controls are re-enabled first, so a control disabled on an earlier call comes back when
        // a smaller deduction no longer covers the total.
        mVoucherRv.setEnabled(true);
        mCurrentJifenTb.setEnabled(mCreditsEnabled);
        mCurrentYueTb.setEnabled(mMoneyEnabled);
        // Reading the toggles again discards any clamped amount from the previous call and
        // restarts at the full available value.
        mCreditsSum = mCurrentJifenTb.isChecked() ? available_credits : 0;
        mMoneySum = mCurrentYueTb.isChecked() ? available_money : 0;
        // Coupons that meet or exceed the total bring it to 0 and disable the voucher list and
        // both toggles. The later stages are then skipped by their total>0 checks.
        if(mQuanSum>0){
            if(mQuanSum<total){
                BigDecimal dtotal = new BigDecimal(String.valueOf(total));
                BigDecimal dquanSum = new BigDecimal(String.valueOf(mQuanSum));
                dtotal = dtotal.subtract(dquanSum);
                total = dtotal.floatValue();
            }else{
                total = 0;
                //禁用其他优惠券
                mVoucherRv.setEnabled(false);
                mCurrentJifenTb.setEnabled(false);
                mCurrentYueTb.setEnabled(false);
            }
        }
        // The voucher applies only while something is still owed. A voucher at least as large as
        // the remainder zeroes it and disables both toggles.
        if(total>0 && mVoucherSum>0){
            if(mVoucherSum<total){
                BigDecimal dtotal = new BigDecimal(String.valueOf(total));
                BigDecimal dvoucherSum = new BigDecimal(String.valueOf(mVoucherSum));
                dtotal = dtotal.subtract(dvoucherSum);
                total = dtotal.floatValue();
            }else{
                total = 0;
                mCurrentJifenTb.setEnabled(false);
                mCurrentYueTb.setEnabled(false);
            }
        }
        if(total>0 && mCreditsSum>0){
            // Credits are compared against the total minus the fee, so credits never pay the fee.
            // With 60 owed and a fee of 10, credits of 30 leave 30, and credits of exactly 50
            // leave the fee of 10.
            if(mCreditsSum<(total-mFee)){
                BigDecimal dtotal = new BigDecimal(String.valueOf(total));
                BigDecimal dcreditsSum = new BigDecimal(String.valueOf(mCreditsSum));
                dtotal = dtotal.subtract(dcreditsSum);
                total = dtotal.floatValue();
            }else if(mCreditsSum>(total-mFee)){
                BigDecimal dcreditsSum = new BigDecimal(String.valueOf(mCreditsSum));
                BigDecimal dtotal = new BigDecimal(String.valueOf(total));
                dcreditsSum = dcreditsSum.min(dtotal.subtract(new BigDecimal(String.valueOf(mFee))));
                mCreditsSum = dcreditsSum.floatValue();
                total = mFee;
                mCurrentYueTb.setEnabled(false);
            }else{
                total = mFee;
                mCurrentYueTb.setEnabled(false);
            }
        }
        // Unlike credits, the balance may cover the fee. Example: 10 owed and a balance of 25 cuts
        // mMoneySum to 10 and leaves 0.
        if(total>0 && mMoneySum>0){
            if(mMoneySum<total){
                BigDecimal dtotal = new BigDecimal(String.valueOf(total));
                BigDecimal dmoneySum = new BigDecimal(String.valueOf(mMoneySum));
                dtotal = dtotal.subtract(dmoneySum);
                total = dtotal.floatValue();
            }else if(mMoneySum>total){
                BigDecimal dmoneySum = new BigDecimal(String.valueOf(mMoneySum));
                BigDecimal dtotal = new BigDecimal(String.valueOf(total));
                dmoneySum = dmoneySum.min(dtotal);
                mMoneySum = dmoneySum.floatValue();
                total = 0;
            }else{
                total = 0;
            }
        }
        // Only the final remainder is stored. The intermediate totals are local to this call.
        mFinalPrice = total;
    }

    @Override
    public void onClick(View view){

    }

}
