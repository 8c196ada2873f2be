/*
 * Lists the signed-in user's delivery addresses and opens the address form to add or edit one.
 * Each onStart sends a POST with the login token, so the list reloads whenever the screen becomes
 * visible again. The callback parses the response's data array into address models, adds them to
 * mList on the main thread and shows them through a new adapter. Tapping a row passes that address
 * to the form, and the add button opens the form empty.
 */
package com.alritro.lvyoumall.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.google.gson.Gson;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.model.CartConfirmAdressModel;
import com.alritro.lvyoumall.ui.adapter.UniversalAdapter;
import com.alritro.lvyoumall.ui.viewholder.UniversalViewHolder;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeinAddressActivity extends BaseActivity implements View.OnClickListener{
    private ListView listView;
    private TextView add_address;
    /**
     * Only initData and the posted runnable change this list; the item click handler reads it by
     * row position.
     */
    private List<CartConfirmAdressModel> mList = new ArrayList<>();
    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate refreshes the list after returning from the address
        // form, so changes made there can show up.
        initData();
    }

    private void initData() {
        // The list is emptied before each reload so earlier entries are not duplicated. The
        // adapter already set on the list view shares this same list and is told of the change.
        if (mList != null && mList.size() > 0) {
            mList.clear();
            if (listView.getAdapter() instanceof BaseAdapter) {
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        }
        executeApRequest(newAddressListReq());

    }


    private void initView() {
        setContentView(R.layout.activity_mein_adress);

        View addressIn = findViewById(R.id.address_mein);
        ImageView imageView = (ImageView) addressIn.findViewById(R.id.title_bar_icon_iv);
        TextView textView = (TextView) addressIn.findViewById(R.id.title_bar_title_tv);
        textView.setText("收货地址");

        // The title bar icon is routed to onClick, which closes the screen.
        imageView.setOnClickListener(this);


        listView = (ListView) findViewById(R.id.address_mein_lv);
        add_address = ((TextView) findViewById(R.id.add_address_tv));


        add_address.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity,AddressInsertActivity.class);
                Bundle bundle = new Bundle();

                // The row position indexes mList directly, which matches the rows because the
                // adapter is built on this same list; the model travels under the key "data".
                bundle.putParcelable("data", (Parcelable) mList.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    private ApRequest newAddressListReq() {
        // The progress dialog is shown while the request is built, before it runs; every path
        // through both callbacks hides it again.
        setProgressDialogShow(true);

        HashMap<String, String> formData = new HashMap<>();
        formData.put("token", SignAnt.getInstance(mActivity).getToken());


        ApRequest request = new ApRequest();
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        // The address endpoint is the MallApi host with an app parameter added, and the token
        // travels in the form body.
        request.setUrl(MallApi.getHost() + "&app=address");
        request.setFormData(formData);
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {

                // Any status other than 200 is reported as a network error, and no entries are
                // added to the cleared list.
                if (apResponse.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }

                JSONObject jsonObject = null;
                try {
                    // new String(byte[]) decodes the body with the platform's default charset.
                    jsonObject = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }
                if (jsonObject != null) {
                    // A missing "error" key counts as success; only a present non-zero value stops
                    // here and shows the server's "msg". A non-numeric value such as "abc" reads
                    // as 0 through optInt and also passes.
                    if (jsonObject.opt("error") != null) {
                        if (jsonObject.optInt("error") != 0) {
                            ToastUtils.showLong(mActivity, jsonObject.optString("msg"));
                            setProgressDialogShow(false);
                            return;
                        }

                    }
                }
                setProgressDialogShow(false);

                final List<CartConfirmAdressModel> list = new ArrayList<>();

                if (jsonObject != null) {
                    // A missing or non-array "data" yields null, which ends the loop at once, so
                    // an empty list is posted and no rows appear.
                    JSONArray mArray = jsonObject.optJSONArray("data");
                    for (int i = 0; mArray != null && i < mArray.length(); i++) {
                        // Each element is read back as JSON text and mapped by Gson onto
                        // CartConfirmAdressModel fields.
                        list.add(new Gson().fromJson(mArray.optString(i), CartConfirmAdressModel.class));
                    }


                    setProgressDialogShow(false);
                    // Because mList is cleared before the request, adding the new entries leaves
                    // exactly one copy of the server's list.
                    // handler was created together with the activity on the main thread, so
                    // building the adapter is posted there.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mList.addAll(list);
                            listView.setAdapter(new UniversalAdapter<CartConfirmAdressModel>(mActivity, mList, R.layout.list_item_address) {

                                @Override
                                protected void convert(UniversalViewHolder holder, CartConfirmAdressModel item) {

                                    // Each row shows the contact line from getPhoneTV, then the
                                    // region name and street address joined by a space.
                                    holder.setText(R.id.list_item_address_0_tv, getPhoneTV(item.phone_mob, item.phone_tel, item.consignee));
                                    holder.setText(R.id.list_item_address_1_tv, "收货地址:" + item.region_name + " " + item.address);
                                }

                            });
                        }
                    });
                }
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
            }
        });
        return request;
    }

    private void openAddressInsert() {
        Intent intent = new Intent();
        intent.setClass(mActivity, AddressInsertActivity.class);
        startActivity(intent);
    }

    /**
     * mob and tel must be non-null because isEmpty is called on both. For example, mob "" and tel
     * "123" give the name, the padding and "123". Two non-empty values give "mob, tel", and two
     * empty ones fall through to the last branch, so the line ends in ", ".
     */
    private String getPhoneTV(String mob, String tel, String name) {
        String phone = "";

        if (mob.isEmpty() && !tel.isEmpty())
            phone = "收货人：" + name + "                 " + tel;
        else if (!mob.isEmpty() && tel.isEmpty())
            phone = "收货人：" + name + "                 " + mob;
        else
            phone = "收货人：" + name + "                 " + mob + ", " + tel;
        return phone;
    }

    @Override
    public void onClick(View v) {
        // Only the title bar icon and the add button use this listener; any other id does nothing.
        switch (v.getId()) {
            case R.id.title_bar_icon_iv:
                finish();
                break;
            case R.id.add_address_tv:
                openAddressInsert();
                break;
        }

    }
}
