/*
 * Lets the user enter a delivery address, or edit one passed in through the intent, and sends it
 * to the mall server. A three-level province, city and district picker gets its lists from the
 * server as they are needed. onCreate builds the views, fills the form from any passed address,
 * then requests the province list. Each region response fills one of the three shared lists and
 * refreshes its wheel, and a city-list response leads straight into a district-list request for
 * the wheel's current city. Confirming the picker copies the chosen names and ids into mAddress,
 * which the title-bar confirm button later fills from the text fields, checks and posts. Whether
 * an address was passed in decides between the edit and add actions, shows the delete button and
 * picks the success message.
 */
package com.alritro.lvyoumall.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.alritro.lvyoumall.model.CartConfirmAdressModel;
import com.alritro.lvyoumall.model.RegionModel;
import com.alritro.lvyoumall.util.StringTextUtils;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressInsertActivity extends BaseActivity {

    /**
     * Extras key under which a caller passes a CartConfirmAdressModel; when it is present the
     * screen works in edit mode.
     */
    public static final String DATA = "data";

    @BindView(R.id.address_update_name_et)
    TextView mNameEt;
    @BindView(R.id.address_update_phone_et)
    EditText mPhoneEt;
    @BindView(R.id.address_update_phone_tel_et)
    EditText mPhoneTelEt;
    @BindView(R.id.address_update_region_tv)
    TextView mRegionTv;
    @BindView(R.id.address_update_zipcode_et)
    EditText mZipcodeEt;
    @BindView(R.id.address_update_detail_et)
    EditText mDetailEt;
    @BindView(R.id.address_update_delete_tv)
    TextView mDeleteTv;

    /**
     * Collects the address being built: the picker confirm writes the region name and
     * ext_region_id_1..3, and updateAddressFromView writes the text fields just before submitting.
     */
    private AddressModel mAddress = new AddressModel();

    //编辑时传入的地址数据
    private CartConfirmAdressModel data;

    /**
     * These three lists are handed by reference to the wheel adapters, so they are refilled in
     * place with clear and addAll rather than replaced, which keeps the adapters reading current
     * data.
     */
    private ArrayList<RegionModel> mProvinceList = new ArrayList<>();
    private ArrayList<RegionModel> mCityList = new ArrayList<>();
    private ArrayList<RegionModel> mRegionList = new ArrayList<>();


    /**
     * Built once in initRegionPicker and shown again on every tap of the region text; its content
     * view holds the three wheels below.
     */
    private AlertDialog mRegionPickerDialog;

    private WheelView mProvPickerWv;
    private WheelView mCityPickerWv;
    private WheelView mRegionPickerWv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be inflated and bound before initData writes the passed address into them.
        initView();
        initData();

        // The region text gets its click listener only once this province request returns a
        // non-empty list (see updateRegionView).
        updateProvinceListData();
    }


    private void initData() {

        // Only the parcelable under DATA is read; the extras bundle itself decides whether the
        // screen is in edit mode.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            data = bundle.getParcelable(DATA);

            mNameEt.setText(data.consignee);
            mPhoneEt.setText(data.phone_mob);
            mPhoneTelEt.setText(data.phone_tel);
            mRegionTv.setText(data.region_name);

            // Seeding region_name keeps the original region text if the user saves without
            // touching the picker; updateRegionView shows this value once provinces load.
            mAddress.region_name = data.region_name;
            mZipcodeEt.setText(data.zipcode);
            mDetailEt.setText(data.address);

            // The delete action is offered only in edit mode, because it needs the passed addr_id.
            mDeleteTv.setVisibility(View.VISIBLE);

            mDeleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The request shows the progress dialog while it is being built and closes the
                    // activity when deletion succeeds.
                    executeApRequest(newDeleteAddressReq(data.addr_id));
                }
            });

        }
    }


    private void initView() {
        setContentView(R.layout.activity_address_update);

        // Binds the @BindView fields on mActivity, presumably this activity, after setContentView
        // has created them.
        ButterKnife.bind(mActivity);
        initTitleBar();
        initAddressView();
        initRegionPicker();

    }

    private void initTitleBar() {

        View titleBarView = findViewById(R.id.title_bar);

        TextView titleTv = (TextView) titleBarView.findViewById(R.id.title_bar_title_tv);
        titleTv.setText("添加地址");

        // The left icon leaves without saving; nothing entered in the form is kept.
        titleBarView.findViewById(R.id.title_bar_icon_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ImageView titleItemIv = (ImageView) titleBarView.findViewById(R.id.title_bar_item_iv);
        titleItemIv.setVisibility(View.VISIBLE);
        titleItemIv.setImageResource(R.drawable.ic_title_bar_ok);
        // The right icon is the save action: it reads and validates the form and then posts it.
        titleItemIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateAddressFromView();
            }
        });

    }


    private void initRegionPicker() {
        // Inflates the three-wheel layout that becomes the dialog's content; the wheels are kept
        // in fields so the scroll listeners and request callbacks can read and reset them.
        View rootView = getLayoutInflater().inflate(R.layout.widget_wheel_picker_2, (ViewGroup) findViewById(R.id.wheel_picker_ll));
        mProvPickerWv = (WheelView) rootView.findViewById(R.id.wheel_picker_1);
        mCityPickerWv = (WheelView) rootView.findViewById(R.id.wheel_picker_2);
        mRegionPickerWv = (WheelView) rootView.findViewById(R.id.wheel_picker_3);
        mProvPickerWv.setWheelBackground(R.drawable.wheel_bg_holo);
        mProvPickerWv.setWheelForeground(R.drawable.wheel_val_holo);
        mProvPickerWv.setShadowColor(0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF);
        mCityPickerWv.setWheelBackground(R.drawable.wheel_bg_holo);
        mCityPickerWv.setWheelForeground(R.drawable.wheel_val_holo);
        mCityPickerWv.setShadowColor(0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF);
        mRegionPickerWv.setWheelBackground(R.drawable.wheel_bg_holo);
        mRegionPickerWv.setWheelForeground(R.drawable.wheel_val_holo);
        mRegionPickerWv.setShadowColor(0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF);
        // The province and city wheels get adapters over the shared lists here; the district wheel
        // gets its adapter only from updateRegionWheel or the empty-data branch of a region
        // response.
        mProvPickerWv.setViewAdapter(new RegionWheelAdapter(AddressInsertActivity.this, mProvinceList));
        mCityPickerWv.setViewAdapter(new RegionWheelAdapter(AddressInsertActivity.this, mCityList));
        mProvPickerWv.setVisibleItems(5);
        mCityPickerWv.setVisibleItems(5);
        mCityPickerWv.setVisibleItems(5);

        mProvPickerWv.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // After the province wheel stops, the cities of the selected province are fetched;
                // that response then resets the city wheel and fetches districts.
                updateCityListData(mProvinceList.get(mProvPickerWv.getCurrentItem()).region_id);
            }
        });


        mCityPickerWv.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // The city list can be empty after a response without data while the wheel still
                // shows one blank entry at index 0, so index 0 >= size 0 stops the lookup here.
                if (mCityPickerWv.getCurrentItem() >= mCityList.size()) {
                    return;
                }
                // Districts are requested with both the province and city ids, which selects the
                // district branch in the response handler.
                updateRegionListData(
                        mProvinceList.get(mProvPickerWv.getCurrentItem()).region_id,
                        mCityList.get(mCityPickerWv.getCurrentItem()).region_id);
            }
        });

        mRegionPickerDialog = new AlertDialog.Builder(mActivity)
                .setView(rootView)
                .setTitle("请选择城市")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // The wheel choice is copied into mAddress first so that updateRegionView
                        // then shows the new tab-separated name.
                        updateRegionFromView();
                        updateRegionView();
                    }
                }).create();

    }


    private void updateRegionView() {

        // With no region name, the placeholder appears only for a new address; in edit mode the
        // text set by initData is left as it is.
        if (TextUtils.isEmpty(mAddress.region_name)) {
            if (null == data) {
                mRegionTv.setText("省  市");
            }
        } else {
            mRegionTv.setText(mAddress.region_name);
        }

        // The picker opens only once provinces are known, so openRegionPicker and the province
        // scroll listener always have a province to read.
        if (mProvinceList.size() > 0) {
            mRegionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openRegionPicker(mAddress.ext_region_id_1, mAddress.ext_region_id_2);
                }
            });
        } else {
            mRegionTv.setOnClickListener(null);
        }

        // Both lower wheels are rebuilt and moved to their first entry whenever this runs, which
        // happens after the province load and after each picker confirm.
        updateCityWheel();
        updateRegionWheel();
    }

    private void updateCityWheel() {
        // A new adapter over the same shared list is set each time so the wheel picks up the
        // refilled contents; the text size is set to 18 on each rebuild.
        RegionWheelAdapter adapter = new RegionWheelAdapter(mActivity, mCityList);
        adapter.setTextSize(18);
        mCityPickerWv.setViewAdapter(adapter);
        mCityPickerWv.setCurrentItem(0);
    }

    private void updateRegionWheel() {
        RegionWheelAdapter adapter = new RegionWheelAdapter(mActivity, mRegionList);
        adapter.setTextSize(18);
        mRegionPickerWv.setViewAdapter(adapter);
        mRegionPickerWv.setCurrentItem(0);
    }


    /**
     * Shows the region_name of each RegionModel in the list it was given; it reads that list live,
     * so changes made to the shared list appear without a new adapter.
     */
    private class RegionWheelAdapter extends AbstractWheelTextAdapter {

        private ArrayList<RegionModel> mRegionList;

        protected RegionWheelAdapter(Context context, ArrayList<RegionModel> regionList) {
            super(context);
            mRegionList = regionList;
        }

        @Override
        public int getItemsCount() {
            return mRegionList.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mRegionList.get(index).region_name;
        }
    }


    private void initAddressView() {

    }


    private void openRegionPicker(String provinceId, String cityId) {

        // Finds the position of the saved province id, falling back to 0 when it is null or not
        // found; for example, with an id that matches the third province, provPos becomes 2.
        int provPos = 0;
        for (int i = 0; i < mProvinceList.size(); i++) {
            if (TextUtils.equals(mProvinceList.get(i).region_id, provinceId)) {
                provPos = i;
                break;
            }
        }

        // Same search for the city id in the currently loaded city list, with 0 as the fallback.
        int cityPos = 0;
        for (int i = 0; i < mCityList.size(); i++) {
            if (TextUtils.equals(mCityList.get(i).region_id, cityId)) {
                cityPos = i;
                break;
            }
        }
        mProvPickerWv.setCurrentItem(provPos);
        mCityPickerWv.setCurrentItem(cityPos);
        // The cities of the province now showing are requested again, so the city and district
        // wheels get lists matching that province while the dialog is open.
        updateCityListData(mProvinceList.get(mProvPickerWv.getCurrentItem()).region_id);
        mRegionPickerDialog.show();
    }


    private void updateProvinceListData() {
        // Both ids null builds the plain regions URL, and the response handler treats this as the
        // province level.
        executeApRequest(newRegionListReq(null, null));
    }


    private void updateCityListData(String provinceId) {
        executeApRequest(newRegionListReq(provinceId, null));
    }


    private void updateRegionListData(String provinceId, String cityId) {
        executeApRequest(newRegionListReq(provinceId, cityId));

    }


    /**
     * A null list, as passed in the empty-data branch, just leaves the province list empty, which
     * in turn removes the region text's click listener.
     */
    private void updateProvinceListData(ArrayList<RegionModel> provinceList) {
        mProvinceList.clear();
        if (provinceList != null) {
            mProvinceList.addAll(provinceList);
        }
    }

    /**
     * Replaces the shared city list in place so the adapters holding it see the new cities.
     */
    private void updateCityListData(ArrayList<RegionModel> cityList) {
        mCityList.clear();
        mCityList.addAll(cityList);
    }

    private void updateRegionListData(ArrayList<RegionModel> regionList) {
        mRegionList.clear();
        mRegionList.addAll(regionList);
    }

    /**
     * 删除地址
     *
     * @param addr_id
     * @return The Delete Address Request
     */
    private ApRequest newDeleteAddressReq(String addr_id) {
        // The progress dialog is shown as soon as the request is built; each callback path hides
        // it again.
        setProgressDialogShow(true);
        Map<String, String> params = new HashMap<>();

        params.put("token", SignAnt.getInstance(mActivity).getToken());
        params.put("addr_id", addr_id);

        ApRequest req = new ApRequest();
        req.setFormData(params);
        req.setMethod(ApRequest.HTTP_METHOD.POST);

        // The delete action is a form POST carrying the user's token and the address id.
        req.setUrl(MallApi.getHost() + "&app=address&act=drop");

        req.setCallback(new
                IApCallback() {

                    @Override
                    public void onTimeout(ApRequest request) {
                        setProgressDialogShow(false);
                    }

                    @Override
                    public void onResponse(ApRequest request, ApResponse
                            response) {
                        // A result of 0 from StringTextUtils.getNetWork is treated as success: a
                        // toast is shown and the screen closes; any other result only hides the
                        // dialog.
                        if (StringTextUtils.getNetWork(mActivity, response) == 0) {
                            ToastUtils.showShort(mActivity, "删除成功");
                            setProgressDialogShow(false);
                            finish();
                        } else {
                            setProgressDialogShow(false);
                        }

                    }
                });

        return req;
    }

    /**
     * 地区列表请求, 两个参数都为空时获取省列表
     *
     * @param parent_id_1 省 id
     * @param parent_id_2 市 id
     * @return The Get Region List Request
     */
    private ApRequest newRegionListReq(String parent_id_1, String parent_id_2) {

        ApRequest req = new ApRequest();
        // The URL depends on which parent ids are null: both set gives districts, with the
        // parent_id parameter repeated, only the first gives cities, and neither gives provinces.
        if (parent_id_1 != null && parent_id_2 != null) {
            req.setUrl(MallApi.getHost() + "&app=address&act=regions&parent_id=" + parent_id_1 + "&parent_id=" + parent_id_2);
        } else if (parent_id_1 != null && parent_id_2 == null) {
            req.setUrl(MallApi.getHost() + "&app=address&act=regions&parent_id=" + parent_id_1);
        } else if (parent_id_1 == null && parent_id_2 == null) {
            req.setUrl(MallApi.getHost() + "&app=address&act=regions");
        }
        Log.e("url", req.getUrl());

        req.setCallback(new IApCallback() {
            @Override
            public void onTimeout(ApRequest request) {

            }

            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                // Any status other than 200 is reported as a network error and the lists are left
                // unchanged.
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }
                JSONObject jobj = null;
                try {
                    jobj = new JSONObject(new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jobj == null) {
                    setProgressDialogShow(false);
                    return;
                }

                // An "error" field counts only when present and non-zero; its "msg" is then shown
                // and the response is dropped.
                if (jobj.opt("error") != null && jobj.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, jobj.optString("msg"));
                    setProgressDialogShow(false);
                    return;
                }
                JSONArray array = jobj.optJSONArray("data");
                if (array != null) {
                    ArrayList<RegionModel> mRegionDataList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // Each array element is read back as a JSON string and mapped onto
                        // RegionModel with Gson.
                        RegionModel details = new Gson().fromJson(array.optString(i), RegionModel.class);
                        mRegionDataList.add(details);
                    }

                    setProgressDialogShow(false);
                    // The level is decided again from which parent ids are empty, so each response
                    // refills only the list and wheel of its own level.
                    if (TextUtils.isEmpty(parent_id_1) && TextUtils.isEmpty(parent_id_2)) {
                        updateProvinceListData(mRegionDataList);

                        updateRegionView();

                    } else if (!TextUtils.isEmpty(parent_id_1) && TextUtils.isEmpty(parent_id_2)) {

                        updateCityListData(mRegionDataList);
                        updateCityWheel();

                        // After the city wheel is reset to item 0, the districts of that first
                        // city are fetched, so the district wheel follows the new city list.
                        if (!mCityList.isEmpty()) {
                            updateRegionListData(parent_id_1,
                                    mCityList.get(mCityPickerWv.getCurrentItem()).region_id);
                        }

                    } else if (!TextUtils.isEmpty(parent_id_1) && !TextUtils.isEmpty(parent_id_2)) {

                        // The district level is the last step of the chain, and no further request
                        // follows from here.
                        updateRegionListData(mRegionDataList);
                        updateRegionWheel();
                    }
                } else {
                    // With no "data" array, each affected wheel shows a single blank entry. The
                    // backing city and district lists of the affected wheels are emptied.
                    ArrayList<RegionModel> regionList = new ArrayList<>();
                    RegionModel region = new RegionModel();
                    region.region_id = "";
                    region.region_name = "";
                    regionList.add(region);

                    RegionWheelAdapter adapter = new RegionWheelAdapter(mActivity, regionList);
                    adapter.setTextSize(18);

                    // At the province level the empty list removes the picker's entry point
                    // through updateRegionView.
                    if (TextUtils.isEmpty(parent_id_1) && TextUtils.isEmpty(parent_id_2)) {
                        updateProvinceListData(null);
                        updateRegionView();

                    } else if (!TextUtils.isEmpty(parent_id_1) && TextUtils.isEmpty(parent_id_2)) {

                        // Emptying both lists makes the index checks in the city scroll listener
                        // and updateRegionFromView stop at the blank entry shown on the wheels.
                        mCityList.clear();
                        mRegionList.clear();
                        mCityPickerWv.setViewAdapter(adapter);
                        mCityPickerWv.setCurrentItem(0);
                        mRegionPickerWv.setViewAdapter(adapter);
                        mRegionPickerWv.setCurrentItem(0);

                    } else if (!TextUtils.isEmpty(parent_id_1) && !TextUtils.isEmpty(parent_id_2)) {
                        // Only the district level is emptied; the province and city choices stay
                        // valid.
                        mRegionList.clear();
                        mRegionPickerWv.setViewAdapter(adapter);
                        mRegionPickerWv.setCurrentItem(0);

                    }
                }


            }
        });
        return req;
    }

    private void updateAddressFromView() {
        mAddress.consignee = mNameEt.getText().toString();
        mAddress.phone_mob = mPhoneEt.getText().toString();
        // An entered mobile number must be exactly 11 digits with one of the listed prefixes; for
        // example "13812345678" matches through "138" followed by eight digits. An empty field is
        // allowed here.
        if (!TextUtils.isEmpty(mAddress.phone_mob) &&
                !Pattern.compile("^((13[0-9])|(14[57])|(15[^4,\\D])|(17[6-8])|(18[0-9]))\\d{8}$").matcher(mAddress.phone_mob).matches()) {
            ToastUtils.showShort(mActivity, "请输入正确手机号");
            return;
        }
        mAddress.phone_tel = mPhoneTelEt.getText().toString();
        // An optional country code and area code may come before the 7 or 8 digit number; for
        // example "010-12345678" matches as "010-" plus "12345678".
        if (!TextUtils.isEmpty(mAddress.phone_tel) &&
                !Pattern.matches("(\\+\\d+)?(\\d{3,4}\\-?)?\\d{7,8}$", mAddress.phone_tel)) {
            ToastUtils.showShort(mActivity, "请输入正确座机号");
            return;
        }

        mAddress.address = mDetailEt.getText().toString();
        mAddress.zipcode = mZipcodeEt.getText().toString();

        // In edit mode the stored address id and its region_id are carried over so the server
        // updates that record.
        if (null != data) {
            mAddress.addr_id = data.addr_id;
            mAddress.region_id = data.region_id;
        }

        // At least one phone field is required; isAddressValid checks this again and marks the
        // mobile field.
        if (TextUtils.isEmpty(mAddress.phone_mob) && TextUtils.isEmpty(mAddress.phone_tel)) {
            ToastUtils.showShort(mActivity, "请至少输入一个联系方式");
            return;
        }
        addressInsert(mAddress);
    }

    private void updateRegionFromView() {
        // Any wheel index beyond its list, such as the blank entry shown over an empty list,
        // leaves mAddress unchanged.
        if (mProvPickerWv.getCurrentItem() >= mProvinceList.size()
                || mCityPickerWv.getCurrentItem() >= mCityList.size()
                || mRegionPickerWv.getCurrentItem() >= mRegionList.size()) {
            return;
        }
        RegionModel region1 = mProvinceList.get(mProvPickerWv.getCurrentItem());
        RegionModel region2 = mCityList.get(mCityPickerWv.getCurrentItem());
        RegionModel region3 = mRegionList.get(mRegionPickerWv.getCurrentItem());
        // The three names are joined with tabs; for example provinces "A", city "B", district "C"
        // give "A\tB\tC", which is both shown and sent as region_name.
        mAddress.region_name = region1.region_name + '\t' + region2.region_name + '\t' + region3.region_name;
        mAddress.ext_region_id_1 = region1.region_id;
        mAddress.ext_region_id_2 = region2.region_id;
        mAddress.ext_region_id_3 = region3.region_id;
    }


    private void addressInsert(AddressModel updatedAddress) {
        // The progress dialog appears only once every check has passed, so a failed check never
        // leaves it showing.
        if (isAddressValid(updatedAddress)) {
            setProgressDialogShow(true);
            executeApRequest(newAddressInsertReq(updatedAddress));
        }
    }


    private boolean isAddressValid(AddressModel updatedAddress) {
        boolean result = true;
        // All checks run without stopping early, so every empty field gets its error mark, and the
        // last failing field ends up with focus.
        if (TextUtils.isEmpty(updatedAddress.consignee)) {
            mNameEt.setError("姓名不能为空");
            mNameEt.requestFocus();
            result = false;
        }
        if (TextUtils.isEmpty(updatedAddress.phone_mob) && TextUtils.isEmpty(updatedAddress.phone_tel)) {
            mPhoneEt.setError("手机号或者电话不能为空");
            mPhoneEt.requestFocus();
            result = false;
        }

        if (TextUtils.isEmpty(updatedAddress.zipcode)) {
            mZipcodeEt.setError("邮编不能为空");
            mZipcodeEt.requestFocus();
            result = false;
        }
        if (TextUtils.isEmpty(updatedAddress.address)) {
            mDetailEt.setError("详细地址不能为空");
            mDetailEt.requestFocus();
            result = false;
        }
        return result;
    }

    private ApRequest newAddressInsertReq(AddressModel updatedAddress) {

        // These fields are sent in every case; the region ids and addr_id depend on the branch
        // below.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", SignAnt.getInstance(mActivity).getToken());
        params.put("consignee", updatedAddress.consignee);
        params.put("address", updatedAddress.address);
        params.put("zipcode", updatedAddress.zipcode);
        params.put("phone_mob", updatedAddress.phone_mob);
        params.put("phone_tel", updatedAddress.phone_tel);
        params.put("region_name", updatedAddress.region_name);

        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.POST);

        // In edit mode with a new picker selection, the new ext ids are sent to the edit action.
        if (data != null && updatedAddress.ext_region_id_1 != null && updatedAddress.ext_region_id_2 != null) {
            params.put("addr_id", updatedAddress.addr_id);
            params.put("region_id", updatedAddress.region_id);
            params.put("ext_region_id_1", updatedAddress.ext_region_id_1);
            params.put("ext_region_id_2", updatedAddress.ext_region_id_2);
            params.put("ext_region_id_3", updatedAddress.ext_region_id_3);
            req.setUrl(MallApi.getHost() + "&app=address&act=edit");
        } else if (data != null && updatedAddress.ext_region_id_1 == null && updatedAddress.ext_region_id_2 == null) {
            // In edit mode without a picker selection, the ext ids of the originally passed
            // address are sent, so the stored region is kept.
            params.put("addr_id", updatedAddress.addr_id);
            params.put("region_id", updatedAddress.region_id);
            params.put("ext_region_id_1", data.ext_region_id_1);
            params.put("ext_region_id_2", data.ext_region_id_2);
            params.put("ext_region_id_3", data.ext_region_id_3);
            req.setUrl(MallApi.getHost() + "&app=address&act=edit");
        } else {
            // All other cases, including every new address, go to the add action with whatever ext
            // ids the picker set.
            params.put("ext_region_id_1", updatedAddress.ext_region_id_1);
            params.put("ext_region_id_2", updatedAddress.ext_region_id_2);
            params.put("ext_region_id_3", updatedAddress.ext_region_id_3);
            req.setUrl(MallApi.getHost() + "&app=address&act=add");
        }

        req.setFormData(params);

        req.setCallback(new IApCallback() {
            @Override
            public void onTimeout(ApRequest request) {
                setProgressDialogShow(false);
            }

            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }
                JSONObject jobj = null;
                try {
                    jobj = new JSONObject(new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jobj == null) {
                    setProgressDialogShow(false);
                    return;
                }
                if (jobj.opt("error") != null && jobj.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, jobj.optString("msg"));
                    setProgressDialogShow(false);
                    return;
                }
                // Once the server reports no error, the success toast depends on whether the
                // screen was opened with an address, and the activity then closes.
                setProgressDialogShow(false);
                if (data != null) {
                    ToastUtils.showLong(mActivity, "修改地址成功");
                } else {
                    ToastUtils.showLong(mActivity, "添加地址成功");
                }
                finish();
            }
        });
        return req;
    }


}
