/*
 * Shows a splash image and then picks the next screen. Without a network connection it goes
 * straight to RootActivity. Otherwise it calls the start endpoint with the app version. If the
 * reply carries data.image, it waits 800 ms and opens WelcomeActivity with the full image URL; if
 * not, it opens RootActivity. Server errors, non-200 statuses and timeouts all show a toast and
 * fall back to RootActivity. Both exits finish the splash.
 */
package com.alritro.lvyoumall.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.util.Util;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.NetUtils;
import com.alritro.machao.common.util.TaskUtils;
import com.alritro.machao.common.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity{
    /**
     * This is the relative image path from the start reply. It is written in doInBackground and
     * read by updateView after onPostExecute.
     */
    String url;
    SimpleDraweeView mImageView;
    /**
     * Gates openRootActivity. It starts true and nothing in this class changes it.
     */
    private boolean isGoToRoot = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_splash);
        mImageView = (SimpleDraweeView)findViewById(R.id.layout_splash_iv);
        mImageView.setVisibility(View.VISIBLE);

        if (NetUtils.isNetConnected(mActivity)) {
            executeApRequest(newWelcomeReq());
        } else {
            openRootActivity();
        }

    }

    private ApRequest newWelcomeReq(){
        ApRequest apRequest = new ApRequest();
        // The installed version name travels as the version query parameter.
        apRequest.setUrl(MallApi.getHost() + "&act=start" + "&version=" + Util.getVersionName(mActivity));
        apRequest.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {

                if (apResponse.getStatusCode() == 200) {

                    String jsonStr = new String(apResponse.getBody());
                    JSONObject jo = null;
                    try {
                        jo = new JSONObject(jsonStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A body that fails to parse leaves jo null and is treated like success. It
                    // reaches updateView with url still null, which then opens RootActivity.
                    if (jo == null || jo.opt("error") == null || jo.optInt("error") == 0) {
                        final JSONObject finalJo = jo;
                        // The data is pulled out in the background. onPostExecute then calls
                        // updateView on the main thread, where the Handler and startActivity run.
                        TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                            @Override
                            protected Object doInBackground(Object... params) {
                                if(finalJo != null){
                                    JSONObject  jsonObject = finalJo.optJSONObject("data");

                                    if (jsonObject != null) {
                                        // optString returns an empty string when image is absent,
                                        // and updateView treats that the same as null.
                                        url  = jsonObject.optString("image");
                                    }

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
                        // jo is non-null here, since the null case took the branch above.
                        ToastUtils.showLong(mActivity, jo.optString("msg"));
                        openRootActivity();
                    }
                } else {
                    ToastUtils.showLong(mActivity, "网络错误");
                    openRootActivity();
                }
            }

            @Override
            public void onTimeout(ApRequest request) {
                ToastUtils.showLong(mActivity, "连接超时，请重试！");
                openRootActivity();
            }
        });
        return apRequest;
    }

    private void updateView() {
        // With no image to show, the welcome screen is skipped entirely.
        if (url == null || url.equals("")) {
            openRootActivity();
            return;
        }
        // Keeps the splash visible for 800 ms before replacing it with WelcomeActivity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, WelcomeActivity.class);
                // The relative path is joined to the image host. An image of "x.jpg" becomes
                // getHostImage() followed by "x.jpg".
                intent.putExtra("imageUrl", MallApi.getHostImage() + url);
                startActivity(intent);
                SplashActivity.this.finish();
            }
        }, 800);
        System.out.println("splash");
    }

    private void openRootActivity(){

        if(isGoToRoot) {

            startActivity(new Intent(this, RootActivity.class));
            finish();
        }
    }

}
