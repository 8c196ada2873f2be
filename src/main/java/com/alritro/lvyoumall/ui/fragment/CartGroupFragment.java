/*
 * Shows the signed-in user's group-buy cart as a list of bundles, with a bottom bar that totals
 * item count and price. It lets the user change quantities, delete goods, open a goods detail
 * screen or go to checkout. Each data change takes one path: a new...Req method builds a POST and
 * hands it to executeApRequest, and its callback parses the JSON reply. That reply either replaces
 * mCartBundleList or calls updateData to reload it, and updateView then pushes the list into the
 * adapter and the totals. mCartBundleList is shared by the adapter, the totals and the edit-mode
 * flags, so it is only changed in place and never reassigned. A sign broadcast, or resuming while
 * logged out, empties it.
 */
package com.alritro.lvyoumall.ui.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.obtalio.fhbaseadapter.FHBaseAdapter;
import com.obtalio.lib.widget.pageview.LoadingFooter;
import com.obtalio.lib.widget.pageview.OnLastItemVisibleListener;
import com.obtalio.lib.widget.pageview.PageListView;
import com.google.gson.Gson;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.model.GroupbuyCartBundleModel;
import com.alritro.lvyoumall.ui.activity.GroupbuyGoodsDetailActivity;
import com.alritro.lvyoumall.ui.activity.GroupbuyOrderInsertConfirmActivity;
import com.alritro.lvyoumall.ui.viewholder.CartBundleGroupBuyViewHolder;
import com.alritro.lvyoumall.util.DialogUtils;
import com.alritro.lvyoumall.util.MathUtil;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CartGroupFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";

    @BindView(R.id.cart_bundle_list_srl)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.cart_bundle_list_plv)
    PageListView mPageListView;

    @BindView(R.id.cart_quantity_tv)
    TextView mCartQuantityTv;
    @BindView(R.id.cart_price_tv)
    TextView mCartPriceTv;

    /**
     * Used as the page name for the paired MobclickAgent.onPageStart and onPageEnd calls.
     */
    private String TAG = "CartGroupFragment";

    private String mParam1;

    private FHBaseAdapter mBaseAdapter;
    // 0: normal mode, 1: edit mode
    private int mMode = 0;
    private int mPageNo = 0;
    /**
     * True once the latest load returned fewer than 40 bundles; it picks the footer state in
     * updatePageListView and stops loadNext.
     */
    private boolean mIsPageEnd = false;
    /**
     * The adapter holds this same list instance, so it is only cleared and refilled, then
     * notifyDataSetChanged is called.
     */
    private ArrayList<GroupbuyCartBundleModel> mCartBundleList = new ArrayList<>();

    public CartGroupFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment CartGroupFragment.
     */
    public static CartGroupFragment newInstance(String param1) {
        CartGroupFragment fragment = new CartGroupFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (null != mView) {
            // A view kept from an earlier call is returned as it is, so binding and list setup run
            // once per fragment instance; only the refresh spinner is reset.
            mSwipeRefreshLayout.setRefreshing(false);

            return mView;
        }

        mView = inflater.inflate(R.layout.fragment_cart_group_buy, container, false);
        // Fills the @BindView fields from mView; this must come before the init methods below,
        // which use those fields.
        ButterKnife.bind(mFragment, mView);

        initSwipeRefreshLayout();
        initPageListView();
        initBottomBar();

        return mView;
    }

    private void initBottomBar() {

        mView.findViewById(R.id.cart_check_out_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkout();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the cart each time the fragment comes to the front, so edits made on the detail
        // or checkout screens show up.
        updateData();

        IntentFilter filter = new IntentFilter();
        // Any broadcast with this action clears the cart through onSignout, whatever extras it
        // carries.
        filter.addAction("com.alritro.lvyoumall.action.sign");
        // Registered on every resume and unregistered on every pause; the pair must stay balanced,
        // because unregistering a receiver that is not registered throws IllegalArgumentException.
        mActivity.registerReceiver(mBroadcastReceiver, filter);

        MobclickAgent.onPageStart(TAG);

    }

    @Override
    public void onPause() {
        super.onPause();

        mActivity.unregisterReceiver(mBroadcastReceiver);

        MobclickAgent.onPageEnd(TAG);

    }


    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while logged out stops the spinner at once and offers the login dialog
                // instead of sending a request.
                if(SignAnt.getInstance(mActivity).isLogin()) {
                    updateData();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);

                    DialogUtils.login(mActivity);
                }
            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    private void initPageListView() {

        // A blank header of height cart_tab_h acts as a top spacer; as a ListView header it also
        // shifts item positions by one.
        View headerView = new View(mActivity);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        layoutParams.height = mActivity.getResources().getDimensionPixelOffset(R.dimen.cart_tab_h);
        headerView.setLayoutParams(layoutParams);
        mPageListView.addHeaderView(headerView);

        // The adapter wraps mCartBundleList itself, and this fragment is passed as the listener,
        // so row button clicks arrive in onClick below.
        mBaseAdapter = new FHBaseAdapter<GroupbuyCartBundleModel>(mActivity, mCartBundleList, CartBundleGroupBuyViewHolder.class, this);
        mPageListView.setAdapter(mBaseAdapter);
        mPageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        mPageListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

            }
        });
    }

    private void updateView() {
        updatePageListView();
        updateBottomView();
    }

    private void updateBottomView() {
        mCartQuantityTv.setText(String.format("共计%s件商品", getQuantityInCart(mCartBundleList)));
        mCartPriceTv.setText("￥" + MathUtil.getPoint2(getPriceInCart(mCartBundleList)));
    }


    /**
     * Sums the quantity strings of every goods in every bundle; an empty list gives 0, and a
     * quantity that is not a decimal integer throws NumberFormatException.
     */
    private int getQuantityInCart(ArrayList<GroupbuyCartBundleModel> cartBundleList) {
        int quantity = 0;

        for (GroupbuyCartBundleModel cartBundleModel : cartBundleList) {
            for (GoodsModel cartBundleGoodsModel : cartBundleModel.goodsList) {
                int q = Integer.parseInt(cartBundleGoodsModel.quantity);
                quantity += q;
            }
        }

        return quantity;
    }

    /**
     * Adds each bundle's ship_fee (an empty or null fee counts as 0) and, for each goods, price
     * times quantity. For example, fee "10" with goods 2.5 × 3 and 4 × 1 gives 10 + 7.5 + 4 =
     * 21.5.
     */
    private float getPriceInCart(ArrayList<GroupbuyCartBundleModel> cartBundleList) {
        float price = 0f;

        for (GroupbuyCartBundleModel cartBundleModel : cartBundleList) {
            price += !TextUtils.isEmpty(cartBundleModel.ship_fee) ? Float.parseFloat(cartBundleModel.ship_fee) : 0f;

            for (GoodsModel cartBundleGoodsModel : cartBundleModel.goodsList) {
                price += Float.parseFloat(cartBundleGoodsModel.price) * Integer.parseInt(cartBundleGoodsModel.quantity);
            }
        }

        return price;
    }

    private void updatePageListView() {
        // Runs first so that newly loaded goods carry the current edit mode before the adapter
        // redraws.
        updateMode();

        mBaseAdapter.notifyDataSetChanged();

        if(mIsPageEnd) {
            mPageListView.setState(LoadingFooter.State.TheEnd);
        } else {
            mPageListView.setState(LoadingFooter.State.Idle);
        }
    }

    private void updateData() {
        // When logged out, the local list is emptied instead of requesting.
        if (SignAnt.getInstance(mActivity).isLogin()) {
            updateCartBundleListData();
        } else {
            onSignout();
        }
    }

    private void updateCartBundleListData() {
        loadFirst();
    }

    /**
     * With isFirst true the list is cleared before appending; otherwise the new bundles are added
     * after the existing ones.
     */
    private void updateCartBundleListData(ArrayList<GroupbuyCartBundleModel> cartBundleList, boolean isFirst) {
        if(isFirst) {
            mCartBundleList.clear();
        }

        mCartBundleList.addAll(cartBundleList);

        // A short page marks the end: 12 bundles sets it true, while exactly 40 leaves it false.
        mIsPageEnd = cartBundleList.size() < 40 ? true : false;
    }

    private void loadFirst() {
        // The page is reset before the request; the spinner and progress dialog stay on until the
        // callback clears them.
        mPageNo = 0;

        mSwipeRefreshLayout.setRefreshing(true);
        setProgressDialogShow(true);

        executeApRequest(newCartBundleListReq(mPageNo));
    }

    private void loadNext() {
        // Once the last page is reached this does nothing; otherwise it advances the page and
        // requests again.
        if (mIsPageEnd) {
            return;
        }

        mPageNo++;

        mSwipeRefreshLayout.setRefreshing(true);
        setProgressDialogShow(true);

        executeApRequest(newCartBundleListReq(mPageNo));
    }

    private ApRequest newCartBundleListReq(int pageNo) {
        HashMap<String, String> formData = new HashMap<>();
        // Only the sign-in token is sent in the form data.
        formData.put("token", SignAnt.getInstance(mActivity).getToken());

        ApRequest request = new ApRequest();
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        // The list endpoint is the host plus "&app=gcart"; the delete and update requests add an
        // act parameter to the same base.
        request.setUrl(MallApi.getHost() + "&app=gcart");
        request.setFormData(formData);
        request.setCallback(new IApCallback() {
            @Override
            public void onTimeout(ApRequest request) {
                setProgressDialogShow(false);
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Any status other than 200 shows a network-error toast and leaves the list
                // untouched.
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);

                    return;
                }

                JSONObject responseJson = null;
                try {
                    // The body is decoded with the platform default charset; a parse failure
                    // leaves responseJson null, and the check below then stops quietly.
                    responseJson = new JSONObject(new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (null == responseJson) {
                    setProgressDialogShow(false);

                    return;
                }

                // The server reports failure through a nonzero "error" field and its "msg" is
                // shown; a reply without "error" counts as success.
                if (null != responseJson.opt("error") && responseJson.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, responseJson.optString("msg"));
                    setProgressDialogShow(false);

                    return;
                }

                ArrayList<GroupbuyCartBundleModel> cartBundleList = new ArrayList<>();
                Gson gson = new Gson();
                // Gson re-reads the whole reply into CartGroupBuyModel, which keeps only the
                // "data" object.
                CartGroupBuyModel cartGroupBuyModel = gson.fromJson(responseJson.toString(), CartGroupBuyModel.class);
                // Bundles are added in HashMap iteration order, which need not match their order
                // in the JSON.
                Iterator iterator = cartGroupBuyModel.data.entrySet().iterator(); //获得map的Iterator
                while (iterator.hasNext()) {
                    Map.Entry<String, GroupbuyCartBundleModel> entry = (Map.Entry<String, GroupbuyCartBundleModel>) iterator.next();
                    GroupbuyCartBundleModel m = entry.getValue();
                    // Bundles whose freight_id is anything other than "0" get selectedPostFee
                    // preset to the first entry of post_list that its iterator yields.
                    if(!TextUtils.equals("0", m.freight_id)) {
                        m.selectedPostFee = (Map.Entry) m.post_list.entrySet().iterator().next();
                    }
                    cartBundleList.add(m);
                }

                mSwipeRefreshLayout.setRefreshing(false);
                setProgressDialogShow(false);

                // The list is always replaced here (isFirst is true), then the list and the totals
                // are redrawn.
                updateCartBundleListData(cartBundleList, true);
                updateView();
            }
        });

        return request;
    }

    /**
     * Gson target for the cart reply: "data" maps string keys to bundles, and the keys are dropped
     * when the list is built.
     */
    class CartGroupBuyModel {
        public HashMap<String, GroupbuyCartBundleModel> data;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must be a GoodsModel, or the cast fails; clicks with any other id
        // are ignored.
        switch (v.getId()) {
            case R.id.list_item_cart_bundle_goods_image_iv:
                openGroupGoodsDetail((GoodsModel) v.getTag());
                break;
            case R.id.list_item_cart_bundle_goods_edit_quantity_sub_iv:
                goodsQuantitySub((GoodsModel) v.getTag());
                break;
            case R.id.list_item_cart_bundle_goods_edit_quantity_add_iv:
                goodsQuantityAdd((GoodsModel) v.getTag());
                break;
            default:

        }
    }

    /**
     * Computes the new value from the current string and leaves all checks to goodsQuantityModify.
     */
    private void goodsQuantityAdd(GoodsModel cartBundleGoodsModel) {
        int quantity = Integer.parseInt(cartBundleGoodsModel.quantity);

        goodsQuantityModify(cartBundleGoodsModel, quantity + 1);
    }

    private void goodsQuantitySub(GoodsModel cartBundleGoodsModel) {
        int quantity = Integer.parseInt(cartBundleGoodsModel.quantity);

        goodsQuantityModify(cartBundleGoodsModel, quantity - 1);
    }

    /**
     * Three outcomes: below 1 asks to delete, above stock shows a toast and changes nothing, and
     * otherwise the quantity is saved. With stock "5", subtracting from 1 gives 0 and the dialog;
     * adding to 5 gives 6 and the toast.
     */
    private void goodsQuantityModify(final GoodsModel cartBundleGoodsModel, int quantity) {
        int stock = Integer.parseInt(cartBundleGoodsModel.stock);

        // The quantity is not changed here; only the confirm button deletes, and cancel just
        // closes the dialog.
        if (quantity < 1) {
            final GoodsModel goods = cartBundleGoodsModel;

            AlertDialog dialog = new AlertDialog.Builder(mActivity)
                    .setTitle("需要删除该商品吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件

                            dialog.dismiss();

                            goodsDelete(goods);
                        }

                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加返回按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {//响应事件

                            dialog.dismiss();

                        }
                    }).show();//在按键响应事件中显示此对话框
        } else if (quantity > stock) {
            ToastUtils.showLong(mActivity, "购买数量不能大于库存");
        } else {
            // The local model is updated and redrawn before the server call; each failure path in
            // the update callback reloads the cart, which undoes this change.
            cartBundleGoodsModel.quantity = String.valueOf(quantity);
            updateView();
            goodsQuantityModify(cartBundleGoodsModel);
        }
    }

    /**
     * Sends the goods id as "ids"; the list refreshes only once the server confirms.
     */
    private void goodsDelete(GoodsModel cartBundleGoodsModel) {
        setProgressDialogShow(true);
        mSwipeRefreshLayout.setRefreshing(true);

        String token = SignAnt.getInstance(mActivity).getToken();
        String goodsId = cartBundleGoodsModel.id;

        executeApRequest(newCartDeleteGoodsReq(token, goodsId));
    }

    private ApRequest newCartDeleteGoodsReq(String token, String goodsId) {
        HashMap<String, String> formData = new HashMap<>();
        formData.put("token", token);
        formData.put("ids", goodsId);

        ApRequest request = new ApRequest();
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        request.setUrl(MallApi.getHost() + "&app=gcart&act=drop");
        request.setFormData(formData);
        request.setCallback(new IApCallback() {
            @Override
            public void onTimeout(ApRequest request) {
                setProgressDialogShow(false);
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                mSwipeRefreshLayout.setRefreshing(false);
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);

                    return;
                }

                JSONObject responseJson = null;
                try {
                    responseJson = new JSONObject(new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (null == responseJson) {
                    setProgressDialogShow(false);

                    return;
                }

                if (null != responseJson.opt("error") && responseJson.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, responseJson.optString("msg"));
                    setProgressDialogShow(false);

                    return;
                }

                setProgressDialogShow(false);
                mSwipeRefreshLayout.setRefreshing(false);

                // A successful delete reloads the whole cart rather than removing the row locally.
                updateData();
            }
        });

        return request;
    }

    /**
     * Sends the spec_id and the quantity string already stored on the model by the caller.
     */
    private void goodsQuantityModify(GoodsModel cartBundleGoodsModel) {
        setProgressDialogShow(true);
        mSwipeRefreshLayout.setRefreshing(true);

        String token = SignAnt.getInstance(mActivity).getToken();
        String specId = cartBundleGoodsModel.spec_id;
        String quantity = cartBundleGoodsModel.quantity;

        executeApRequest(newCartUpdateGoodsQuantityReq(token, specId, quantity));
    }

    private ApRequest newCartUpdateGoodsQuantityReq(String token, String specId, String quantity) {
        HashMap<String, String> formData = new HashMap<>();
        formData.put("token", token);
        formData.put("spec_id", specId);
        formData.put("quantity", quantity);

        ApRequest request = new ApRequest();
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        request.setUrl(MallApi.getHost() + "&app=gcart&act=update");
        request.setFormData(formData);
        request.setCallback(new IApCallback() {
            @Override
            public void onTimeout(ApRequest request) {
                setProgressDialogShow(false);
                mSwipeRefreshLayout.setRefreshing(false);
                // A timeout reloads from the server so the local quantity does not stay out of
                // step.
                updateData();
            }

            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                mSwipeRefreshLayout.setRefreshing(false);
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    updateData();

                    return;
                }

                JSONObject responseJson = null;
                try {
                    responseJson = new JSONObject(new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (null == responseJson) {
                    setProgressDialogShow(false);
                    updateData();

                    return;
                }

                if (null != responseJson.opt("error") && responseJson.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, responseJson.optString("msg"));
                    setProgressDialogShow(false);
                    updateData();

                    return;
                }

                setProgressDialogShow(false);
                mSwipeRefreshLayout.setRefreshing(false);
                // On success the local data is kept as it is and only redrawn, with no reload.
                updateView();
            }
        });

        return request;
    }

    private void openGroupGoodsDetail(GoodsModel cartBundleGoods) {
        // The detail screen opens only when signed in; otherwise the login dialog is shown.
        if (SignAnt.getInstance(mActivity).isLogin()) {

            Intent intent = new Intent();
            intent.setClass(mActivity, GroupbuyGoodsDetailActivity.class);
            intent.putExtra("from", GroupbuyGoodsDetailActivity.FROM_GROUP_CART);
            // The GoodsModel travels as an extra, so it must be Serializable or Parcelable for
            // this putExtra overload.
            intent.putExtra("group_goods", cartBundleGoods);
            startActivity(intent);

        } else {
            mSwipeRefreshLayout.setRefreshing(false);

            DialogUtils.login(mActivity);
        }
    }

    private void checkout() {
        // Starts the confirm screen with no extras.
        Intent intent = new Intent();
        intent.setClass(mActivity, GroupbuyOrderInsertConfirmActivity.class);
        startActivity(intent);
    }

    protected void editModeOn() {
        // Mode 1 is copied onto every goods in the list, then the list is redrawn.
        mMode = 1;

        updateMode();
        updatePageListView();
    }

    protected void editModeOff() {
        mMode = 0;

        updateMode();
        updatePageListView();
    }

    /**
     * Copies mMode into cartEditMode of each goods currently in the list; goods loaded later
     * receive it through updatePageListView.
     */
    private void updateMode() {
        for (GroupbuyCartBundleModel cartBundleModel : mCartBundleList) {
            for (GoodsModel cartBundleGoodsModel : cartBundleModel.goodsList) {
                cartBundleGoodsModel.cartEditMode = mMode;
            }
        }
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any received broadcast empties the cart, whatever the intent holds.
            onSignout();
        }
    }

    /**
     * Clears the list and redraws, so the totals fall to zero; mIsPageEnd keeps its last value.
     */
    private void onSignout(){
        mCartBundleList.clear();
        updateView();
    }

    /**
     * One instance is kept so that onPause unregisters the same object that onResume registered.
     */
    private MyBroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();
}
