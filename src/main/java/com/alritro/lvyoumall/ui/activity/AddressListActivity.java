/*
 * Shows the signed-in user's shipping addresses, lets the user pick one and hands it back to the
 * caller, and offers adding and deleting addresses. Every onResume posts the login token to the
 * address endpoint and refills the shared mAddressList in place, so the adapter created once in
 * initListView shows the new rows after notifyDataSetChanged. A row tap marks that row selected
 * and stores it in mAddressModel, which the confirm button returns under the key "address". A long
 * press opens a dialog whose delete entry posts a drop request and removes the row locally only
 * once the server answers with success.
 */
package com.alritro.lvyoumall.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.model.CartConfirmAdressModel;
import com.alritro.lvyoumall.ui.adapter.AddressAdapter;
import com.alritro.lvyoumall.util.GsonTools;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.address_list_lv)
    ListView mAddressListLv;

    @BindView(R.id.address_add_adress_btn)
    Button mAddAdressBtn;

    @BindView(R.id.address_confirm_adress_btn)
    Button mConfirmAdressBtn;

    /**
     * Backing list shared with the adapter; it is only cleared, refilled or trimmed, never
     * reassigned, so the adapter always points at the current data.
     */
    private ArrayList<CartConfirmAdressModel> mAddressList = new ArrayList<>();
    private AddressAdapter mAddressBaseAdapter;
    /**
     * Address picked by the latest row tap; null until a row is tapped or after the picked row is
     * deleted, and confirm refuses to finish while it is null.
     */
    private CartConfirmAdressModel mAddressModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume makes an address added in AddressInsertActivity appear when the
        // user comes back, since openAddressInsert does not wait for a result.
        updateAddressListData();
    }

    private void initView() {
        setContentView(R.layout.activity_address_list);
        // Binding must follow setContentView, because ButterKnife looks the annotated ids up in
        // that content view.
        ButterKnife.bind(mActivity);

        initTitleBar();
        initListView();
        initAdressManager();
    }

    private void initTitleBar() {
        View titleBar = findViewById(R.id.title_bar);
        ImageView iconIv = (ImageView)titleBar.findViewById(R.id.title_bar_icon_iv);
        iconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleTv = (TextView)titleBar.findViewById(R.id.title_bar_title_tv);
        titleTv.setText("更改收货地址");

        ImageView itemIv = (ImageView)titleBar.findViewById(R.id.title_bar_item_iv);
        // The insert icon has a click handler but stays invisible, so it receives no taps; adding
        // goes through mAddAdressBtn.
        itemIv.setVisibility(View.INVISIBLE);
        itemIv.setImageResource(R.drawable.ic_title_bar_insert);
        itemIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddressInsert();
            }
        });
    }

    private void initListView() {
        mAddressBaseAdapter = new AddressAdapter(mActivity, mAddressList);
        mAddressListLv.setAdapter(mAddressBaseAdapter);

        mAddressListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps a single selection: every row's isSelecd is reset to "0" and only the
                // tapped position gets "1", e.g. tapping position 2 of four rows gives flags
                // 0,0,1,0, and the list is then redrawn.
                for(int i = 0; i < mAddressList.size(); i++) {

                    CartConfirmAdressModel model = mAddressList.get(i);
                    if(i != position) {
                        model.isSelecd = "0";
                    } else {
                        model.isSelecd = "1";
                        mAddressModel = model;
                    }
                }
                mAddressBaseAdapter.notifyDataSetChanged();
            }
        });

        // set item on long click
        mAddressListLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                CartConfirmAdressModel model = (CartConfirmAdressModel) parent.getAdapter().getItem(position);
                openAddressDialog(model, position);
                // Returning true consumes the long press, so the normal item click that would
                // change the selection does not fire as well.
                return true;
            }
        });
    }

    private void initAdressManager() {
        mAddAdressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddressInsert();
            }
        });

        mConfirmAdressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(null == mAddressModel) {
                    ToastUtils.showShort(mActivity, "请选择地址");
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The selected model travels as a Parcelable with RESULT_OK, for an activity
                    // that started this one for a result to read back.
                    bundle.putParcelable("address", mAddressModel);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }


            }
        });
    }

    private void updateView() {
        updateListView();
    }

    private void updateListView() {
        mAddressBaseAdapter.notifyDataSetChanged();
    }

    private void updateAddressListData() {
        // Every branch of the callback below hides this progress dialog again, whether the request
        // succeeds, fails or times out.
        setProgressDialogShow(true);
        executeApRequest(newAddressListReq());
    }

    private ApRequest newAddressListReq() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SignAnt.getInstance(mActivity).getToken());

        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.POST);
        req.setUrl(MallApi.getHost() + "&app=address");
        req.setFormData(params);
        req.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                if(response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }

                JSONObject json = null;
                try {
                    // A body that is not valid JSON leaves json null: the trace is printed, and
                    // the null checks below skip both the error toast and the list refresh, so
                    // only the dialog is hidden.
                    json = new JSONObject(new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A non-zero "error" field means the server refused; its "msg" is shown and the
                // list keeps its old rows. A missing "error" field counts as success.
                if(null != json && null != json.opt("error") && json.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, json.optString("msg"));
                    setProgressDialogShow(false);
                    return;
                }

                setProgressDialogShow(false);
                if(null != json) {
                    JSONArray jsonArray = json.optJSONArray("data");
                    // The "data" array is parsed into models by GsonTools and replaces the whole
                    // list before the adapter is told to redraw.
                    ArrayList<CartConfirmAdressModel> addressList = GsonTools.fromJsonList(jsonArray.toString(), CartConfirmAdressModel.class);
                    updateAddressListData(addressList);
                    updateView();
                }
            }

            @Override
            public void onTimeout(ApRequest request) {
                setProgressDialogShow(false);
                ToastUtils.showLong(mActivity, "连接超时，请重试！");
            }
        });
        return req;
    }

    private void updateAddressListData(ArrayList<CartConfirmAdressModel> addressList) {

        // Clearing and refilling, rather than assigning the new list, keeps the adapter's
        // reference valid; rows are kept exactly as the server sent them, duplicates included.
        mAddressList.clear();
        mAddressList.addAll(addressList);
    }

    private void openAddressInsert() {
        Intent intent = new Intent();
        intent.setClass(mActivity, AddressInsertActivity.class);
        startActivity(intent);
    }

    // dialog
    private void openAddressDialog(final CartConfirmAdressModel address, final int position) {
        AlertDialog.Builder builder = null;
        // The dialog's item indexes map to the switch cases below; index 0 is the only entry and
        // leads to deleteAddress.
        String[] items = {"删除"};

        builder = new AlertDialog.Builder(mActivity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                deleteAddress(address, position);
                                break;
                            case 1:
                                updateAddressDefault(address);
                                break;
                        }
                    }
                });

        builder.show();
    }

    //delete Address
    private void deleteAddress(CartConfirmAdressModel address, int position) {

        setProgressDialogShow(true);
        executeApRequest(newAddressDeleteReq(address, position));
    }

    private ApRequest newAddressDeleteReq(CartConfirmAdressModel address, final int position) {

        Map<String, String> params = new HashMap<>();
        params.put("token", SignAnt.getInstance(mActivity).getToken());
        // addr_id is sent as its string form in the form data alongside the token.
        params.put("addr_id", "" + address.addr_id);

        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.POST);
        req.setUrl(MallApi.getHost() + "&app=address&act=drop");
        req.setFormData(params);
        req.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                if(response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误!");
                    setProgressDialogShow(false);
                    return;
                }
                String json = new String(response.getBody());
                Log.d("TAG", "JSON:=:" + json);

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // optInt yields 0 when "error" is absent, so a reply without that field is
                    // treated as a successful delete.
                    int error = jsonObject.optInt("error");
                    if(error == 0) {
                        // Removal uses the position captured at long-press time and happens only
                        // after the server agrees, e.g. deleting position 1 of [A, B, C] leaves
                        // [A, C]. If the removed object is the current selection (same reference),
                        // the selection is cleared so confirm cannot return a deleted address.
                        CartConfirmAdressModel removed = mAddressList.remove(position);
                        if(removed == mAddressModel) {
                            mAddressModel = null;
                        }
                        updateListView();
                        ToastUtils.showLong(mActivity, "删除成功！");
                    } else if(error == 1) {
                        String msg = jsonObject.optString("msg");
                        ToastUtils.showLong(mActivity, msg);
                    }
                    setProgressDialogShow(false);

                } catch (JSONException e) {
                    // An unparsable reply leaves the list unchanged and reports a failed delete.
                    e.printStackTrace();
                    setProgressDialogShow(false);
                    ToastUtils.showLong(mActivity, "删除失败！");
                }
            }

            @Override
            public void onTimeout(ApRequest request) {
                setProgressDialogShow(false);
                ToastUtils.showLong(mActivity, "连接超时，请重试！");
            }
        });

        return req;
    }

    private void updateAddressDefault(CartConfirmAdressModel address) {
    }

    @Override
    public void onClick(View v) {

    }
}
