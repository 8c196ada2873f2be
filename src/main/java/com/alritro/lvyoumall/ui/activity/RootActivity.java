/*
 * Hosts the app's five-tab home screen and runs the startup work around it. onCreate builds the
 * tabs, then sends two requests through executeApRequest: the version result may raise an update
 * dialog, and the payment result is saved with SPCookie. If the launching intent carries a data
 * string, urlJumper turns it into a goods, group-buy or sale detail screen. On each fragment
 * resume a logged-in user's cart is fetched, counted and broadcast, and the receiver registered in
 * that same step sets the cart tab's badge until onPause unregisters it. Two back presses within
 * two seconds end the process.
 */
package com.alritro.lvyoumall.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.google.gson.Gson;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.PrefAnt;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.data.SPCookie;
import com.alritro.lvyoumall.data.SPUser;
import com.alritro.lvyoumall.discovery.DiscoveryFragment;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.model.NewCartBundleItemModel;
import com.alritro.lvyoumall.model.NewCartBundleModel;
import com.alritro.lvyoumall.model.PayWayModel;
import com.alritro.lvyoumall.model.SaleModel;
import com.alritro.lvyoumall.model.VersionModel;
import com.alritro.lvyoumall.service.DownloadService;
import com.alritro.lvyoumall.ui.fragment.CartMallFragment;
import com.alritro.lvyoumall.ui.fragment.GroupBuyFragment;
import com.alritro.lvyoumall.ui.fragment.MainFragment;
import com.alritro.lvyoumall.ui.fragment.MineFragment;
import com.alritro.lvyoumall.util.DeviceUtil;
import com.alritro.lvyoumall.util.Util;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.TaskUtils;
import com.alritro.machao.common.util.ToastUtils;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RootActivity extends BaseActivity implements MainFragment.OnFragmentInteractionListener {

    private float widthPerHeight = 0.8F;
    private DisplayMetrics displayMetrics = new DisplayMetrics();

    @BindView(R.id.root_tab_host)
    public FragmentTabHost mFragmentTabHost;
    /**
     * Badge view inside the cart tab's indicator, captured in initTab; updateTabIndicatorView
     * writes to it, so initTab must have run before any count arrives.
     */
    private TextView mTabIndicatorCartHintTv;
    /**
     * Written on a background thread in the payment-choice response and read back in onPostExecute
     * on the UI thread.
     */
    private PayWayModel payWayModel;
    /**
     * Parsed update info from the version check; the dialog code reads it only after the
     * background parse has left it non-null.
     */
    private VersionModel mVersion;

    /**
     * Action for the cart-count broadcast; broadcastCartCount sends it, and mBroadcastReceiver
     * handles it only between onResumeFragments and onPause.
     */
    public static final String ACTION_CART_UPATE = "com.alritro.lvyoumall.action.cart.update";
    public static final String ARG_CART_COUNT = "cart.count";
    /**
     * Static, so the last computed cart count is shared by every instance and readable from other
     * classes; only the cart response writes it.
     */
    public static int mBuyCarCount = 0;
    /**
     * Count shown on the badge, taken from the latest broadcast.
     */
    private int mCartCount;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra reads as 0, which hides the badge.
            mCartCount = intent.getIntExtra(ARG_CART_COUNT, 0);
            updateTabIndicatorView();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("marr","root onCreate");
        initView();
        // Passes both bundles to the varargs overload, which skips whichever is null.
        initData(getIntent().getExtras(), savedInstanceState);
        // A data string is present when the activity was opened from a link; it is routed only
        // after initView, so the tabs already exist under the detail screen that opens.
        String tmp = getIntent().getDataString();
        if (tmp != null) {
            urlJumper(tmp);
        }
    }
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // The cart request is asynchronous; its broadcast reaches the badge only if the response
        // arrives while the receiver registered below is still registered.
        updateCartCount();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CART_UPATE);
        // Registered here and unregistered in onPause, so each resume and pause pair one register
        // with one unregister.
        mActivity.registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();

        mActivity.unregisterReceiver(mBroadcastReceiver);
    }
    /**
     * Walks each bundle given, here the launch extras and the saved state, and hands every
     * non-null one to the single-bundle overload.
     */
    private void initData(Bundle... savedInstanceState) {
        for (Bundle item : savedInstanceState)
            if (item != null)
                initData(item);
    }

    /**
     * Receives each non-null bundle from the varargs overload and reads nothing from it.
     */
    private void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onFragmentInteraction(String id) {

    }

    private void initView() {
        getDeviceToken();
        setContentView(R.layout.activity_root);
        // Binding must follow setContentView so that root_tab_host can be found; initTab then
        // relies on mFragmentTabHost being set.
        ButterKnife.bind(this);
        initTab();
        updateData();
    }

    private void initTab() {
        // setup must come before any addTab; root_tab_content is the container the selected tab's
        // fragment is placed in.
        mFragmentTabHost.setup(this, getSupportFragmentManager(), R.id.root_tab_content);
        mFragmentTabHost.getTabWidget().setDividerDrawable(null);

        // Each tab inflates its own indicator, because a single view can belong to only one parent
        // in the tab widget.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.tab_indicator, null);
        ((ImageView) view.findViewById(R.id.tab_indicator_iv)).setImageResource(R.drawable.ic_tab_mian);
        ((TextView) view.findViewById(R.id.tab_indicator_tv)).setText("首页");
        // The first tab added, tagged main, is the one shown at start.
        mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec("main").setIndicator(view),
                MainFragment.class, null);

        view = LayoutInflater.from(mActivity).inflate(R.layout.tab_indicator, null);
        ((TextView) view.findViewById(R.id.tab_indicator_tv)).setText("团购");
        ((ImageView) view.findViewById(R.id.tab_indicator_iv)).setImageResource(R.drawable.ic_tab_group_buy);
        mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec("group_buy").setIndicator(view),
                GroupBuyFragment.class, null);

        view = LayoutInflater.from(mActivity).inflate(R.layout.tab_indicator, null);
        ((TextView) view.findViewById(R.id.tab_indicator_tv)).setText("发现");
        ((ImageView) view.findViewById(R.id.tab_indicator_iv)).setImageResource(R.drawable.ic_tab_discovery);
        mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec("discovery").setIndicator(view),
                DiscoveryFragment.class, null);

        view = LayoutInflater.from(mActivity).inflate(R.layout.tab_indicator, null);
        ((ImageView) view.findViewById(R.id.tab_indicator_iv)).setImageResource(R.drawable.ic_tab_cart);
        ((TextView) view.findViewById(R.id.tab_indicator_tv)).setText("购物车");
        // Only the cart indicator keeps a reference to its hint view, which is where the count
        // badge appears.
        mTabIndicatorCartHintTv = (TextView) view.findViewById(R.id.tab_indicator_hint_tv);
        mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec("cart").setIndicator(view),
                CartMallFragment.class, null);

        view = LayoutInflater.from(mActivity).inflate(R.layout.tab_indicator, null);
        ((ImageView) view.findViewById(R.id.tab_indicator_iv)).setImageResource(R.drawable.ic_tab_mine);
        ((TextView) view.findViewById(R.id.tab_indicator_tv)).setText("我的");
        mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec("mine").setIndicator(view),
                MineFragment.class, null);



    }

    private void updateView() {
       updateVersionDialog();
    }

    private void updateTabIndicatorView() {
        // A count of zero or below hides the badge, and INVISIBLE keeps its space in the layout; a
        // count of 3 shows the text 3.
        if (mCartCount > 0) {
            mTabIndicatorCartHintTv.setVisibility(View.VISIBLE);
            mTabIndicatorCartHintTv.setText(mCartCount + "");
        } else {
            mTabIndicatorCartHintTv.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Runs only once mVersion is non-null. A must_update of "1" takes priority over has_new, and
     * with neither equal to "1" no dialog is shown.
     */
    private void updateVersionDialog() {
        if(TextUtils.equals(mVersion.must_update,"1")) {
            // The download service is started as soon as either dialog is shown, before the user
            // picks a button.
            Intent intent = new Intent(this, DownloadService.class);
            startService(intent);
            // Not cancelable, so the user must pick a button; for a forced update, declining
            // finishes the activity.
            new AlertDialog.Builder(mActivity)
                    .setCancelable(false)
                    .setMessage(mVersion.info)
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            DownloadService.downNewFile(mVersion.url, 111,"七加二商城");
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        } else if (TextUtils.equals(mVersion.has_new,"1")) {
            Intent intent = new Intent(this, DownloadService.class);
            startService(intent);
            // An optional update also names the new version: info "Bug fixes" with new_version
            // "2.1" gives the info on one line and the label followed by 2.1 on the next.
            String msg = mVersion.info + "\n最新版本号" + mVersion.new_version;
            new AlertDialog.Builder(mActivity)
                    .setCancelable(false)
                    .setMessage(msg)
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            DownloadService.downNewFile(mVersion.url,111,"七加二商城");
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining an optional update only closes the dialog and leaves the
                            // app running.
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    private void updateData() {//获取版本更新及支付方式信息
        updateVersionData();
        payWayData();
    }
    private void payWayData() {
        executeApRequest(payWayCheck());
    }
    /**
     * Builds the payment-choice request keyed by the member id from SPUser, with a callback that
     * parses the reply and saves the payment value.
     */
    private ApRequest payWayCheck(){
        ApRequest apRequest=new ApRequest();
        Log.d("TAG", "path:=:" + MallApi.getHost()+"&Member_id="+ SPUser.getMember_id(mActivity));
        apRequest.setUrl(MallApi.getHost()+ "&app=update&act=PaymentChoice&Member_id="+ SPUser.getMember_id(mActivity));
        apRequest.setCallback(new IApCallback() {
            @Override
            public void onResponse(final ApRequest apRequest, ApResponse apResponse) {
                // Any status other than 200 shows a toast and stops without reading the body.
                if (apResponse.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity,"网络错误");
                    return;
                }
                // A body that is not valid JSON leaves jo null, and the callback then returns
                // without any message.
                JSONObject jo = null;
                try {
                    jo = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jo == null) {
                    return;
                }
                // An error field that is present and non-zero shows the server's msg; an absent or
                // zero error counts as success.
                if (jo.opt("error") != null && jo.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity,jo.optString("msg"));
                } else {
                    final JSONObject finalJo = jo;
                    TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                        @Override
                        protected Object doInBackground(Object... params) {

                            // Gson runs off the UI thread; an empty data string parses to null, so
                            // nothing is saved in onPostExecute.
                            payWayModel = new Gson().fromJson(finalJo.optString("data"), PayWayModel.class);

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            super.onPostExecute(o);
                            if (payWayModel != null) {
                                SPCookie.setWWID(mActivity,payWayModel.getPayment());
                            }
                        }
                    });
                }
            }

            @Override
            public void onTimeout(ApRequest apRequest) {

            }

        });
        return apRequest;
    }
    private void updateVersionData() {

        executeApRequest(newVersionCheckReq());
    }



    /**
     * Reads this package's versionName from PackageManager.
     */
    private String getAPPVersion() {
        PackageManager packageManager = mActivity.getPackageManager();
        String packageName = mActivity.getPackageName();
        PackageInfo info = null;
        try {
            info = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = info.versionName;// 版本名
        return version;
    }

    /*版本更新接口*/

    private ApRequest newVersionCheckReq(){
        ApRequest apRequest=new ApRequest();
        Log.d("TAG", "path:=:" + MallApi.getHost());
        // Sends the client type and the current version name from Util.getVersionName, so the
        // server can compare them against its latest release.
        apRequest.setUrl(MallApi.getHost()+ "&app=update&act=index&client=android&version="+Util.getVersionName(mActivity));
        apRequest.setCallback(new IApCallback() {
            @Override
            public void onResponse(final ApRequest apRequest, ApResponse apResponse) {
                if (apResponse.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity,"网络错误");
                    return;
                }
                JSONObject jo = null;
                try {
                    jo = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jo == null) {
                    return;
                }
                if (jo.opt("error") != null && jo.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity,jo.optString("msg"));
                } else {
                    final JSONObject finalJo = jo;
                    TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                        @Override
                        protected Object doInBackground(Object... params) {
                            if (finalJo.optString("data") == null){
                                return null;
                            }
                            // Written on the background thread; onPostExecute then reads it on the
                            // UI thread, so the dialog is only built from a parsed model.
                            mVersion =  new Gson().fromJson(finalJo.optString("data"), VersionModel.class);

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            super.onPostExecute(o);
                            if (mVersion != null){
                                updateView();
                            }

                        }
                    });
                }
            }

            @Override
            public void onTimeout(ApRequest apRequest) {

            }

        });
        return apRequest;
    }
 /*APK文件下载*/
    private void APKdownload(String path){
        // Opens the given path with ACTION_VIEW and finishes this activity once the viewer has
        // been started.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(path);
        intent.setData(content_url);
        startActivity(intent);
        finish();
    }
/*购物车数量*/
    private void updateCartCount() {
        // Only a logged-in user's cart is fetched; otherwise the badge keeps its last count.
        if (SignAnt.getInstance(mActivity).isLogin()) {
            executeApRequest(newCartBundleListReq(SignAnt.getInstance(mActivity).getToken()));
        }
    }
    private ApRequest newCartBundleListReq(String token){
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        ApRequest apRequest = new ApRequest();
        // POSTs the login token as form data to the all_cart action.
        apRequest.setMethod(ApRequest.HTTP_METHOD.POST);
        apRequest.setUrl(MallApi.getHost() + "&app=all_cart");
        apRequest.setFormData(params);
        apRequest.setCallback(new IApCallback(){

            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                // Failures here are silent: a non-200 status, an unparsable body or a non-zero
                // error leaves both the count and the badge unchanged.
                if (apResponse.getStatusCode() != 200) {


                    return;
                }
                JSONObject jo = null;
                try {
                    jo = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jo == null
                        || jo.opt("error") != null
                        && jo.optInt("error") != 0) {


                    return;
                }

                NewCartBundleModel mallBundleList =
                        new Gson().fromJson(jo.optString("data"), NewCartBundleModel.class);
                // Stored in the static field before the broadcast, so this activity's receiver and
                // any other receiver see the same value.
                mBuyCarCount = getGoodsCountInCartNew(mallBundleList);

                broadcastCartCount(mBuyCarCount);


            }

            @Override
            public void onTimeout(ApRequest apRequest) {

            }
        });
        return apRequest;
    }
    /**
     * Counts entries, not quantities, and expects mall, tmh and tuan to all be present. Mall
     * bundles holding 2 and 3 entries, one tmh bundle holding 1 and 2 tuan entries give 2 + 3 + 1
     * + 2 = 8.
     */
    private int getGoodsCountInCartNew(NewCartBundleModel newCartList) {
        int count = 0;
        for (NewCartBundleItemModel item : newCartList.mall) {
            count = count + item.list.size();
        }
        for (NewCartBundleItemModel item : newCartList.tmh) {
            count = count + item.list.size();
        }
        count = count + newCartList.tuan.size();

        return count;
    }
    /**
     * Sent as an ordinary broadcast; mBroadcastReceiver gets it only while registered.
     */
    private void broadcastCartCount(int count) {
        Intent intent = new Intent();
        intent.setAction(ACTION_CART_UPATE);
        intent.putExtra(ARG_CART_COUNT, count);
        mActivity.sendBroadcast(intent);
    }
    /**
     * Because this starts at 0, the first back press always shows the hint.
     */
    long exitTime = 0;//退出时间初始值为0
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key's down event is handled here; every other key goes to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {//按下的如果是BACK
            // Presses at 10000 and 11500 ms exit, while presses at 10000 and 12500 ms only show
            // the hint again and restart the two-second window.
            if((System.currentTimeMillis()-exitTime) > 2000){  //System.currentTimeMillis()无论何时调用，肯定大于2000
                ToastUtils.showLong(mActivity,"再按一次退出驴友铺子");
                exitTime = System.currentTimeMillis();

            } else {
                finish();
                // Ends the whole process after finishing the activity, so any other activities and
                // services running in it stop too.
                System.exit(0);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    private void getDeviceToken() {
        // Stores the value from DeviceUtil.getIMEI as the device token in PrefAnt.
        String deviceToken = DeviceUtil.getIMEI(mActivity);
        Log.e("marr"," device token:"+deviceToken);
        PrefAnt.getInstance(this).setDeviceToken(deviceToken);
    }

    /**
     * Checks the link for each marker in a fixed order and opens the first match, taking the id as
     * everything after the marker up to the end of the string. The first four checks need the
     * marker after index 0, while the scheme check accepts it anywhere.
     */
    private void urlJumper(String url){
        if (url.indexOf("m_tuan_goods/") > 0){
            // 13 is the length of m_tuan_goods/, so a link ending in m_tuan_goods/42 gives a
            // group_id of 42.
            String goods_id = url.substring(url.indexOf("m_tuan_goods/")+13,url.length());
            GoodsModel model = new GoodsModel();
            model.group_id = goods_id;

            Log.e("goods_id",goods_id);
            openGroupGoodsDetail(model);
            return;
        }
        if (url.indexOf("m_tmh_goods/") > 0){
            // 12 is the length of m_tmh_goods/, so the id starts right after the marker.
            String goods_id = url.substring(url.indexOf("m_tmh_goods/")+12,url.length());
            GoodsModel model = new GoodsModel();
            model.goods_id = goods_id;
            Log.e("goods_id",goods_id);
            openGoodsDetail(model);
            return;
        }

        if (url.indexOf("m_goods/") > 0){
            // 8 is the length of m_goods/.
            String goods_id = url.substring(url.indexOf("m_goods/")+8,url.length());
            GoodsModel model = new GoodsModel();
            model.goods_id = goods_id;

            Log.e("goods_id",goods_id);
             openGoodsDetail(model);
            return;
        }
        if (url.indexOf("m_item-") > 0){
            // 7 is the length of m_item-, and the id is sent on as a sale id.
            String goods_id = url.substring(url.indexOf("m_item-")+7,url.length());
            SaleModel saleModel = new SaleModel();
            saleModel.id = goods_id;
            Log.e("sale_id",goods_id);
             openSaleList(saleModel);
            return;
        }
        /*uri 格式  com.alritro.lvyoumall://goods_id=xx&spec_id=xx&store_id=xx&group_id=xx*/
        if (url.indexOf("com.alritro.lvyoumall://")!=-1)
        {
        List<NameValuePair> pairs=URLEncodedUtils.parse(url.substring(url.indexOf("com.alritro.lvyoumall://")+ 24 , url.length()), Charset.forName("UTF-8"));
        GoodsModel model = new GoodsModel();
        for(NameValuePair nv :pairs)
        {
            // Each pair sets only the field whose name matches; unknown names change nothing, and
            // a repeated name keeps its last value.
            model.goods_id = (nv.getName().equals("goods_id") == true) ? nv.getValue(): model.goods_id;
            model.spec_id = (nv.getName().equals("spec_id") == true) ? nv.getValue(): model.spec_id;
            model.store_id = (nv.getName().equals("store_id") == true) ? nv.getValue(): model.store_id;
            model.group_id = (nv.getName().equals("group_id") == true) ? nv.getValue(): model.group_id;

        }
            // goods_id is required; a link without it shows a toast and opens nothing.
            if (model.goods_id == null){
                ToastUtils.showLong(mActivity,"参数错误");
                return;
            }
            // A group_id sends the link to the group-buy detail screen, otherwise the plain goods
            // detail opens; the example above goes to group-buy.
            if (model.group_id != null) {
                openGroupGoodsDetail(model);
            }
            else
            {
                openGoodsDetail(model);
            }
        }
    }

    /**
     * Passes the model under the key group_goods; a null model opens nothing.
     */
    private void openGroupGoodsDetail(GoodsModel goods) {
        if (goods == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mActivity, GroupbuyGoodsDetailActivity.class);
        intent.putExtra("group_goods", goods);
        startActivity(intent);
    }
    private void openSaleList(SaleModel model) {
        new SaleModel();

        Intent intent = new Intent(mActivity,SaleDetailActivity.class);
        // Passes the sale model under the key sale.
        intent.putExtra("sale", model);
        startActivity(intent);
    }
    /**
     * Passes the model under the key goods; a null model opens nothing.
     */
    private void openGoodsDetail(GoodsModel goods) {
        if (goods == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mActivity, GoodsDetailActivity.class);
        intent.putExtra("goods", goods);
        startActivity(intent);
    }

}
