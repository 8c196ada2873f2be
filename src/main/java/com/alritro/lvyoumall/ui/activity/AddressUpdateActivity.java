/*
 * Lets the user edit or delete one saved shipping address. The address arrives as a parcelable
 * under ARG_ADDRESS and fills the text fields; the title-bar OK button copies the fields back and
 * posts them to the edit endpoint. A two-wheel province/city picker reads mProvinceList and
 * mCityList, which region-list requests refill in place. Each region response ends in
 * updateRegionView, which enables the region field's click once provinces exist and reselects the
 * saved city. Scrolling the province wheel or opening the picker fetches that province's cities,
 * and mCityProvinceId records which province the loaded cities belong to. Edit and delete each
 * close the screen on success.
 */
package com.alritro.lvyoumall.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.alritro.lvyoumall.model.RegionModel;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressUpdateActivity extends BaseActivity {
    /**
     * Key read by initData from the intent extras, or from the saved state when there are no
     * extras.
     */
    public static final String ARG_ADDRESS = "address";
    @BindView(R.id.address_update_name_et) TextView mNameEt;
    @BindView(R.id.address_update_phone_et) EditText mPhoneEt;
    @BindView(R.id.address_update_phone_tel_et) EditText mPhoneTelEt;
    @BindView(R.id.address_update_region_tv) TextView mRegionTv;
    @BindView(R.id.address_update_zipcode_et) EditText mZipcodeEt;
    @BindView(R.id.address_update_detail_et) EditText mDetailEt;
    @BindView(R.id.address_update_delete_tv) TextView mDeleteTv;

    /**
     * Stays this empty model only when both bundles passed to initData are null; otherwise it is
     * the parcelable found under ARG_ADDRESS.
     */
    private AddressModel mAddress = new AddressModel();
    /**
     * Shared with the wheel adapters: both lists are cleared and refilled in place, never
     * reassigned, so each adapter holding them sees the new entries.
     */
    private ArrayList<RegionModel> mProvinceList = new ArrayList<RegionModel>();
    private ArrayList<RegionModel> mCityList = new ArrayList<RegionModel>();
    /**
     * Id of the province whose cities are in mCityList, set when a city response arrives;
     * updateRegionFromView compares it with the selected province before accepting a city.
     */
    private String mCityProvinceId;

    private WheelView mProvPickerWv;
    private WheelView mCityPickerWv;
    private AlertDialog mRegionPickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run first so the bound views and the picker exist before initData and
        // updateView use them; the province request goes last and its response refreshes the
        // region views.
        initView();
        initData(getIntent().getExtras(), savedInstanceState);
        updateView();
        updateProvinceListData();
    }

    /**
     * Uses only the first non-null bundle; onCreate passes the extras before savedInstanceState,
     * so the extras win when both exist.
     */
    private void initData(Bundle ... bundles) {
        initData();
        for(Bundle bundle:bundles) {
            if(bundle != null) {
                initData(bundle);
                break;
            }
        }
    }

    private void initData(Bundle bundle) {
        mAddress = (AddressModel) bundle.getParcelable(ARG_ADDRESS);
    }

    private void initData() {

    }

    private void initView() {
        setContentView(R.layout.activity_address_update);
        // Binding looks the views up in the content view set on the line above; mActivity was set
        // by BaseActivity.onCreate, which super.onCreate has already run.
        ButterKnife.bind(mActivity);

        initTitleBar();
        initAddressView();
        initRegionPicker();
    }

    private void initTitleBar() {
        View titleBar = findViewById(R.id.title_bar);
        TextView titleTv = (TextView) titleBar.findViewById(R.id.title_bar_title_tv);
        titleTv.setText("修改地址");

        //back button of titlebar
        titleBar.findViewById(R.id.title_bar_icon_iv).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

        //ok button of title bar
        ImageView okIv = (ImageView)titleBar.findViewById(R.id.title_bar_item_iv);
        okIv.setVisibility(View.VISIBLE);
        okIv.setImageResource(R.drawable.ic_title_bar_ok);
        okIv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Validation and the request both read mAddress, so the typed fields are
                        // copied in first; the region fields were already set by the picker.
                        updateAddressFromView();
                        addressUpdate(mAddress);
                    }
                });
    }

    private void initAddressView() {
        mDeleteTv.setVisibility(View.VISIBLE);
        mDeleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressDelete(mAddress);
            }
        });
    }

    private void initRegionPicker() {
        View wheelView = getLayoutInflater().inflate(R.layout.widget_wheel_picker_2, (ViewGroup)findViewById(R.id.wheel_picker_ll));
        mProvPickerWv = (WheelView) wheelView.findViewById(R.id.wheel_picker_1);
        mCityPickerWv = (WheelView) wheelView.findViewById(R.id.wheel_picker_2);

        mProvPickerWv.setWheelBackground(R.drawable.wheel_bg_holo);
        mProvPickerWv.setWheelForeground(R.drawable.wheel_val_holo);
        // Each wheel's shadow fades from opaque white through half-transparent to fully
        // transparent white.
        mProvPickerWv.setShadowColor(0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF);

        mCityPickerWv.setWheelBackground(R.drawable.wheel_bg_holo);
        mCityPickerWv.setWheelForeground(R.drawable.wheel_val_holo);
        mCityPickerWv.setShadowColor(0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF);

        // The adapters hold the same list objects the fields point to, so later in-place refills
        // are what they show; the city adapter is replaced again by updateCityWheel.
        mProvPickerWv.setViewAdapter(new RegionWheelAdapter(this, mProvinceList));
        mCityPickerWv.setViewAdapter(new RegionWheelAdapter(this, mCityList));
        mProvPickerWv.setVisibleItems(5);
        mCityPickerWv.setVisibleItems(5);

        mProvPickerWv.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Fetches cities only once the wheel settles, for the province now under it; the
                // response refills mCityList and moves the city wheel.
                updateCityListData(mProvinceList.get(mProvPickerWv.getCurrentItem()).region_id);
            }
        });

        mRegionPickerDialog = new AlertDialog.Builder(mActivity).setView(wheelView)
                .setTitle("请选择城市")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The wheels must be read before updateRegionView, because updateCityWheel
                        // resets the city wheel position. Only the region views are refreshed, so
                        // typed text fields are kept.
                        updateRegionFromView();
                        // Shown directly because updateRegionFromView keeps the old region_name
                        // when the chosen province's cities are not loaded, so the previous name
                        // simply appears again.
                        mRegionTv.setText(mAddress.region_name);
                        updateRegionView();
                    }
                })
                .create();
    }

    private void updateView() {
        updateAddressView();
        updateRegionView();
    }

    private void updateAddressView() {
        mNameEt.setText(mAddress.consignee);
        mPhoneEt.setText(mAddress.phone_mob);
        mPhoneTelEt.setText(mAddress.phone_tel);
        mDetailEt.setText(mAddress.address);
        mRegionTv.setText(mAddress.region_name);
        mZipcodeEt.setText(mAddress.zipcode);
    }

    private void updateRegionView() {
        // The picker indexes into the province list, so the region field opens it only once
        // provinces have arrived; until then the click listener is removed.
        if(mProvinceList.size() > 0) {
            mRegionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ids are read at click time, so a region picked earlier is preselected on
                    // the next open.
                    openRegionPicker(mAddress.ext_region_id_1, mAddress.ext_region_id_2);
                }
            });
        } else {
            mRegionTv.setOnClickListener(null);
        }

        updateCityWheel();
    }

    private void updateCityWheel() {
        // A new adapter makes the wheel redraw with the current mCityList contents. Selecting the
        // saved city, or item 0, keeps the index inside a list that may have shrunk.
        RegionWheelAdapter adapter = new RegionWheelAdapter(mActivity, mCityList);
        adapter.setTextSize(18);
        mCityPickerWv.setViewAdapter(adapter);
        int selectedItem = 0;
        for(int i=0; i<mCityList.size(); ++i) {
            if(TextUtils.equals(mCityList.get(i).region_id, mAddress.ext_region_id_2)) {
                selectedItem = i;
                break;
            }
        }
        mCityPickerWv.setCurrentItem(selectedItem);
    }

    /**
     * Preselects the wheels by matching the saved region ids, falling back to index 0 when no id
     * matches. The city index is taken from whatever city list is loaded now. The city fetch
     * started below ends in updateRegionView, which selects the saved city or falls back to 0.
     */
    private void openRegionPicker(String region_id_1, String region_id_2) {
        int provSelectedItem = 0;
        for(int i=0; i<mProvinceList.size(); ++i) {
            RegionModel region = mProvinceList.get(i);
            if(TextUtils.equals(region.region_id, region_id_1)) {
                provSelectedItem = i;
                break;
            }
        }

        int citySelectedItem = 0;
        for(int i=0; i<mCityList.size(); ++i) {
            RegionModel region = mCityList.get(i);
            if(TextUtils.equals(region.region_id, region_id_2)) {
                citySelectedItem = i;
                break;
            }
        }

        mProvPickerWv.setCurrentItem(provSelectedItem);
        mCityPickerWv.setCurrentItem(citySelectedItem);
        // Asks for the cities of the province just selected; until that response arrives the city
        // wheel still shows whatever list is loaded now.
        updateCityListData(mProvinceList.get(mProvPickerWv.getCurrentItem()).region_id);
        mRegionPickerDialog.show();
    }

    private void updateProvinceListData() {
        // Passing null marks this as the province request: the callback checks the captured id
        // with TextUtils.isEmpty to decide which list to fill.
        executeApRequest(newRegionListReq(null));
    }

    private void updateCityListData(String region_id) {
        executeApRequest(newRegionListReq(region_id));
    }

    /**
     * Refills in place so the adapters sharing this list stay attached to it; the response handler
     * follows with updateRegionView.
     */
    private void updateProvinceListData(ArrayList<RegionModel> provinceList) {
        mProvinceList.clear();
        mProvinceList.addAll(provinceList);
    }

    private void updateCityListData(ArrayList<RegionModel> cityList) {
        mCityList.clear();
        mCityList.addAll(cityList);
    }

    /**
     * Builds the request for the child regions of region_id; the callback captures region_id to
     * choose whether the result replaces the province or the city list.
     */
    private ApRequest newRegionListReq(final String region_id) {
        ApRequest apReq = new ApRequest();
        apReq.setUrl(MallApi.getHost() + "&app=address&act=regions&parent_id=" + region_id);
        apReq.setCallback(new IApCallback() {
            @Override
            public void onTimeout(ApRequest request) {}

            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                // Every failure path hides the progress dialog and returns before any list
                // changes, so the wheels keep their previous entries.
                if(response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }

                JSONObject resp = null;
                try {
                    resp = new JSONObject(new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }
                // A missing error key counts as success; only a present, non-zero code is a
                // failure, and then the server's msg is shown.
                if(resp.opt("error") != null && resp.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, resp.optString("msg"));
                    setProgressDialogShow(false);
                    return;
                }

                ArrayList<RegionModel> regionList = new ArrayList<RegionModel>();
                final JSONArray data = resp.optJSONArray("data");
                for(int i=0; i<data.length(); ++i) {
                    // Each array element is taken back as its JSON text and parsed by Gson into a
                    // RegionModel, keeping the server's order.
                    final String region_str = data.optString(i);
                    RegionModel region_option = new Gson().fromJson(region_str, RegionModel.class);
                    regionList.add(region_option);
                }

                setProgressDialogShow(false);
                if(TextUtils.isEmpty(region_id)) {
                    updateProvinceListData(regionList);
                } else {
                    updateCityListData(regionList);
                    // Set together with the list; when answers for several provinces are pending,
                    // the last one to arrive sets both.
                    mCityProvinceId = region_id;
                }

                // Only the region views are refreshed, so typed text fields are kept.
                updateRegionView();
            }
        });

        return apReq;
    }

    /**
     * Copies only the typed fields; region ids and name come from updateRegionFromView, and
     * addr_id stays as received.
     */
    private void updateAddressFromView() {
        mAddress.consignee = mNameEt.getText().toString();
        mAddress.phone_mob = mPhoneEt.getText().toString();
        mAddress.phone_tel = mPhoneTelEt.getText().toString();
        mAddress.address = mDetailEt.getText().toString();
        mAddress.zipcode = mZipcodeEt.getText().toString();
    }

    /**
     * Does nothing until the cities of the selected province are loaded. The name joins province and city with a tab, e.g. "P"
     * and "C" give "P\tC".
     */
    private void updateRegionFromView() {
        // Indexes the province list directly; the picker that calls this can only be opened once
        // provinces are loaded.
        RegionModel province = mProvinceList.get(mProvPickerWv.getCurrentItem());
        // E.g. the wheel rests on province 11 while mCityList still holds province 12's cities:
        // the ids differ, so the old region is kept.
        if(mCityList.isEmpty() || !TextUtils.equals(province.region_id, mCityProvinceId)) {
            return;
        }
        RegionModel city = mCityList.get(mCityPickerWv.getCurrentItem());
        // region_name is the text the region field shows, set by the positive button right after
        // this returns.
        mAddress.region_name = province.region_name + "\t" + city.region_name;
        mAddress.ext_region_id_1 = province.region_id;
        mAddress.ext_region_id_2 = city.region_id;
    }

    /**
     * Checks every rule without stopping, so each empty field gets its own error mark; focus ends
     * on the last failing field in the order name, phone, zipcode, detail. E.g. with name and
     * zipcode empty, both are marked and the zipcode field has focus. Reads mAddress, so
     * updateAddressFromView must run first.
     */
    private boolean isAddressValid(AddressModel addr) {
        boolean isValid = true;
        if(TextUtils.isEmpty(mAddress.consignee)) {
            mNameEt.setError("姓名不能为空");
            mNameEt.requestFocus();
            isValid = false;
        }

        // Either mobile or landline is enough; the mobile field is marked only when both are
        // empty.
        if(TextUtils.isEmpty(mAddress.phone_mob) && TextUtils.isEmpty(mAddress.phone_tel)) {
            mPhoneEt.setError("手机号或电话不能为空");
            mPhoneEt.requestFocus();
            isValid = false;
        }

        if(TextUtils.isEmpty(mAddress.zipcode)) {
            mZipcodeEt.setError("邮编不能为空");
            mZipcodeEt.requestFocus();
            isValid = false;
        }

        if(TextUtils.isEmpty(mAddress.address)) {
            mDetailEt.setError("详细地址不能为空");
            mDetailEt.requestFocus();
            isValid = false;
        }

        return isValid;
    }

    private void addressUpdate(AddressModel addr) {
        // Nothing is sent while any rule fails; the marked fields tell the user what to fill in.
        if(isAddressValid(addr) == false) {
            return;
        }

        executeApRequest(newAddressUpdateReq(addr));
    }

    private ApRequest newAddressUpdateReq(AddressModel addr) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The token comes from the signed-in session and addr_id picks which saved address the
        // edit endpoint changes.
        params.put("token", SignAnt.getInstance(mActivity).getToken());
        params.put("addr_id", addr.addr_id);
        params.put("consignee", addr.consignee);
        params.put("address", addr.address);
        params.put("zipcode", addr.zipcode);
        params.put("phone_mob", addr.phone_mob);
        params.put("phone_tel", addr.phone_tel);
        params.put("ext_region_id_1", addr.ext_region_id_1);
        // The region ids are sent as held in mAddress, so an unchanged region keeps the ids the
        // address arrived with.
        params.put("ext_region_id_2", addr.ext_region_id_2);

        ApRequest apReq = new ApRequest();
        // Sent as a POST with the map as form fields.
        apReq.setMethod(ApRequest.HTTP_METHOD.POST);
        apReq.setUrl(MallApi.getHost() + "&app=address&act=edit");
        apReq.setFormData(params);
        apReq.setCallback(new IApCallback() {
            @Override
            public void onTimeout(ApRequest request) {
            }

            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                if(response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }

                JSONObject resp = null;
                try {
                    resp = new JSONObject(new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }
                if(resp.opt("error") != null && resp.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, resp.optString("msg"));
                    setProgressDialogShow(false);
                    return;
                }

                // On success the dialog is hidden, a toast confirms and the screen closes; no
                // result is set for the caller here.
                setProgressDialogShow(false);
                ToastUtils.showLong(mActivity, "修改地址成功");
                finish();
            }
        });

        return apReq;
    }

    /**
     * Asks for confirmation first; only the positive button sends the drop request, the negative
     * one just closes the dialog.
     */
    private void addressDelete(final AddressModel addr) {
        new AlertDialog.Builder(mActivity)
                .setTitle("确认删除吗？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        executeApRequest(newAddressDeleteReq(addr));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private ApRequest newAddressDeleteReq(AddressModel addr) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", SignAnt.getInstance(mActivity).getToken());
        // Only the session token and addr_id are posted for a delete.
        params.put("addr_id", addr.addr_id);

        ApRequest apReq = new ApRequest();
        apReq.setMethod(ApRequest.HTTP_METHOD.POST);
        apReq.setUrl(MallApi.getHost() + "&app=address&act=drop");
        apReq.setFormData(params);
        apReq.setCallback(new IApCallback() {
            @Override
            public void onTimeout(ApRequest request) {
            }

            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                if(response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }

                JSONObject resp = null;
                try {
                    resp = new JSONObject(new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }
                if(resp.opt("error") != null && resp.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, resp.optString("msg"));
                    setProgressDialogShow(false);
                    return;
                }

                // Same success handling as the edit request: hide the dialog, toast, close the
                // screen.
                setProgressDialogShow(false);
                ToastUtils.showLong(mActivity, "删除地址成功");
                finish();
            }
        });

        return apReq;
    }

    /**
     * Wheel text adapter showing each entry's region_name, read from the list it was given at each
     * call, so it follows in-place changes to that list.
     */
    private class RegionWheelAdapter extends AbstractWheelTextAdapter {
        private ArrayList<RegionModel> mRegionList;

        protected RegionWheelAdapter(Context context, ArrayList<RegionModel> regionList) {
            super(context);
            mRegionList = regionList;
        }

        @Override
        public int getItemsCount() {
            // The count follows the list's current size, so an empty list gives an empty wheel.
            return mRegionList.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mRegionList.get(index).region_name;
        }
    }
}
