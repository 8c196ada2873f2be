/*
 * Shows a splash screen while asking the mall host for a start-up promotion, then moves on to
 * RootActivity. onCreate builds the views and listeners, then either sends the request or, when
 * offline, goes straight to updateView. The response fills mImageUrl, url, type and ids on a
 * background task, and updateView then shows the image with a 4-second countdown, or opens
 * RootActivity at once when no image URL was set. isGoToRoot is the shared gate: openRootActivity
 * navigates only while it is true, and the image tap, the skip button and back all clear it.
 */
package com.alritro.lvyoumall.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.model.SaleModel;
import com.renvozo.adlibrary.utils.UriUtil;
import com.alritro.lvyoumall.util.Util;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.NetUtils;
import com.alritro.machao.common.util.TaskUtils;
import com.alritro.machao.common.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {

    

    private Button btnPass;
    private SimpleDraweeView mImageView;

    /**
     * Starts empty, and updateView treats empty as "no promotion". optString yields "" for a
     * missing key, so the field stays non-null.
     */
    private String mImageUrl = "";
    private String url = "";
    private boolean isGoToRoot = true;


    /**
     * Taken from the launching intent's "imageUrl" extra and shown before the request returns. It
     * is null when the extra is absent.
     */
    String urlImageJump;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before initView, which loads it into the image view.
        urlImageJump=getIntent().getStringExtra("imageUrl");

        initView();
        initListener();
        initData();
    }

    private void initListener() {
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so the pending 4-second runnable's openRootActivity does nothing,
                // since goHome already opens RootActivity.
                isGoToRoot = false;
                goHome(mActivity);
                // type is filled from the response and stays "" until then, which falls through to
                // openWeb.
                openSomething(type);
                finish();
            }
        });
    }

    private void initData() {
        // Offline, mImageUrl is still "", so updateView opens RootActivity immediately.
        if (NetUtils.isNetConnected(mActivity)) {
            executeApRequest(newWelcomeReq());
        } else {
            Log.d("welcome", "welcome:onCreate");
            updateView();
        }
    }

    private void initView() {
        setContentView(R.layout.layout_splash);
        System.out.println("welcome");
        mImageView = (SimpleDraweeView) findViewById(R.id.layout_splash_iv);
        btnPass = (Button) findViewById(R.id.btnCancel);
        btnPass.setVisibility(View.VISIBLE);
        mImageView.setImageURI(UriUtil.getImage(urlImageJump));
        btnPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flag makes the skip button act once; after it is cleared, the delayed
                // runnable's call becomes a no-op.
                if(isGoToRoot){
                    // the timer only exists once the splash image has been shown
                    if (mc != null) {
                        // onFinish is called directly so the button shows the redirect label, then
                        // cancel stops further ticks.
                        mc.onFinish();
                        mc.cancel();
                    }
                    openRootActivity();
                    isGoToRoot=false;
                }

            }
        });
    }

    private ApRequest newWelcomeReq() {
        ApRequest request = new ApRequest();
        // The host string already carries a query, so the action and the app version name are
        // appended with "&".
        String url = MallApi.getHost() + "&act=start&version=" + Util.getVersionName(mActivity);
        request.setUrl(url);
        request.setCallback(new IApCallback() {

            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                // On any non-200 status the user is told and the splash leaves for RootActivity.
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    openRootActivity();
                } else {
                    JSONObject jo = null;
                    try {
                        // A parse failure leaves jo null, which still takes the success branch
                        // below. The task then sets nothing, and updateView finds mImageUrl empty.
                        jo = new JSONObject(new String(response.getBody()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Success means no "error" key or an error of 0. For example
                    // {"error":0,"data":{...}} passes, while {"error":1,"msg":"..."} only shows
                    // msg.
                    if (jo == null || jo.opt("error") == null || jo.optInt("error") == 0) {
                        final JSONObject finalJo = jo;
                        TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

                            @Override
                            protected Object doInBackground(Object... params) {
                                if (finalJo != null) {
                                    JSONObject data = finalJo.optJSONObject("data");
                                    if (data == null) {
                                        return null;
                                    }
                                    // These fields are written on the background thread and read
                                    // on the main thread, in onPostExecute and later clicks, after
                                    // the task completes.
                                    mImageUrl = data.optString("image");
                                    WelcomeActivity.this.url = data.optString("url");
                                    type=data.optString("type");
                                    // ids is the "data" string inside the data object, which the
                                    // open methods parse according to type.
                                    ids=data.optString("data");
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                super.onPostExecute(o);
                                Log.d("welcome", "welcome:newWelcomeReq");
                                updateView();
                            }
                        });

                    } else {
                        ToastUtils.showLong(mActivity, jo.optString("msg"));
                    }
                }

            }

            @Override
            public void onTimeout(ApRequest request) {
                ToastUtils.showLong(mActivity, "连接超时，请重试！");
                openRootActivity();
            }
        });
        return request;
    }

    private void updateView() {
        if (mImageUrl.equals("")) {
            openRootActivity();
        } else {
            // The relative image path is prefixed with the image host, then turned into a
            // thumbnail URL sized for the view.
            String imageUrl = MallApi.getHostImage() + mImageUrl;
            imageUrl = MallApi.getThumbUrl(imageUrl, mImageView); // 生成缩略图URL

            mImageView.setImageURI(UriUtil.getImage(imageUrl));

            mImageView.setVisibility(View.VISIBLE);
            // 4000 ms total with 1000 ms ticks. Integer division truncates, so 3999 ms remaining
            // shows "跳过(3)".
            mc = new MyCountDownTimer(4000, 1000);
            mc.start();
            Handler handler=new Handler();
            // Fires at the same 4000 ms as the timer. If the user already skipped or tapped,
            // isGoToRoot is false and nothing happens.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openRootActivity();
                }
            },4000);

        }
    }

    @Override
    public void onBackPressed() {
        // Cleared before finishing so any still-pending callback cannot open RootActivity after
        // back.
        isGoToRoot = false;
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // mc is set only in updateView's image branch, hence the null check.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    private void openRootActivity() {
        if(isGoToRoot) {
            Intent intent = new Intent(this, RootActivity.class);
            startActivity(intent);
            // Finishing removes the splash from the back stack, so back from RootActivity does not
            // return here.
            finish();
        }
    }

    private int getSecond() {
        Time t = new Time();
        return t.second;
    }

    private MyCountDownTimer mc;

    /**
     * Drives the skip button's label during the splash countdown.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btnPass.setText("正在跳转");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btnPass.setText("跳过(" + millisUntilFinished / 1000 + ")");
        }
    }

    String type="";
    String ids="";
    /**
     * Dispatches on type: "search", "tmh", "tuan" and "goods" have their own screens. Any other
     * value, including "", opens url in WebActivity titled "活动".
     */
    private void openSomething(String type){
        if(TextUtils.equals(type,"search")){
            openGoodsList();
        }else if(TextUtils.equals(type,"tmh")){
            openSaleList();
        }else if(TextUtils.equals(type,"tuan")){
            openGroupGoodsDetail();
        }else if(TextUtils.equals(type,"goods")){
            openGoodsDetail();
        }else {
            openWeb(url,"活动");
        }
    }


    private void openGoodsList(){
        // For example, "cat=3&keyword=shoe%20bag" splits on "&" and matches "keyword=shoe%20bag".
        // The -1 limit keeps the empty value of "keyword=", and decoding gives "shoe bag". With no
        // keyword part it stays "".
        String[] strs=ids.split("&");
        String keyword="";
        for(int i=0;i<strs.length;i++){
            if(strs[i].indexOf("keyword=")!=-1){
                String s=strs[i];
                keyword=s.split("=", -1)[1];
                break;
            }
        }
        try {
            keyword= URLDecoder.decode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(mActivity, GoodsListActivity.class);
        intent.putExtra("keyword",keyword);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }



    private void openSaleList(){
        SaleModel model=new SaleModel();
        // Drops the first seven characters, the length of "ads_id=", so "ads_id=15" gives the id
        // "15".
        model.id=ids.substring("ads_id=".length());
        // The splash image is reused as the sale's image.
        model.image_url=mImageUrl;
        Intent mIntent = new Intent();
        mIntent.setClass(mActivity, SaleDetailActivity.class);
        mIntent.putExtra("sale", model);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mIntent);
    }





    private void openBrowser() {
        Intent intent = new Intent();
        // Builds a VIEW intent for url so the system picks a handler, such as a browser.
        intent.setAction("android.intent.action.VIEW");    //Intent.ACTION_VIEW
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openWeb(String url, String name) {
        Intent intent = new Intent();
        // WebActivity reads the target URL and page title from these extras.
        intent.putExtra("link_url", url);
        intent.putExtra("page_name", name);
        intent.setClass(mActivity, WebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openGroupGoodsDetail() {
        if (ids == null)
            return;
        GoodsModel mGoodsModel = new GoodsModel();
        mGoodsModel.show_count = "";
        // The whole ids string is the group id; show_count and spec_id are left blank.
        mGoodsModel.group_id = ids;
        mGoodsModel.spec_id = "";

        Intent mIntent = new Intent();
        mIntent.setClass(mActivity, GroupbuyGoodsDetailActivity.class);
        mIntent.putExtra("from", GroupbuyGoodsDetailActivity.FROM_MAIN);
        mIntent.putExtra("group_goods", mGoodsModel);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mIntent);
    }

    private void openGoodsDetail() {
        if (ids == null)
            return;
        GoodsModel mGoodsModel = new GoodsModel();
        // The whole ids string is the goods id. Unlike the other targets, this intent gets no
        // NEW_TASK flag.
        mGoodsModel.goods_id = ids;

        Intent mIntent = new Intent();
        mIntent.setClass(mActivity, GoodsDetailActivity.class);
        mIntent.putExtra("goods", mGoodsModel);
        startActivity(mIntent);
    }

    /**
     * 返回首页
     *
     * @param mContext
     */
    public void goHome(Context mContext) {
        // CLEAR_TOP with NEW_TASK brings an existing RootActivity forward and removes activities
        // above it. The image tap calls this before openSomething, so the target screen opens on
        // top of it.
        Intent mIntent = new Intent(mContext, RootActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(mIntent);
    }



}
