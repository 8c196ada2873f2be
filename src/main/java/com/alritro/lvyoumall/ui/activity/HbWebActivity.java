/*
 * Shows an order's page in a WebView by loading the return path from MallApi with the order id
 * appended. The id sits in a static field, so a value set through setOrderId on any instance is
 * shared. That value is read when onCreate calls initData.
 */
package com.alritro.lvyoumall.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.vendor.MallApi;

public class HbWebActivity extends BaseActivity {


    private WebView webView;
    private static String order_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        initView();

        initData();
    }


    private void initData() {
        // If no id was set beforehand, concatenating null appends the text "null" to the path.
        webView.loadUrl(MallApi.getHbReturnPath()+ order_id);
    }

    public void setOrderId(String order_id) {
        this.order_id = order_id;

        Log.d("order_id", ":" + this.order_id);
    }

    public void shareHb() {
        share(HbWebActivity.this, order_id);
    }

    private void initView() {
        setContentView(R.layout.activity_hb_web);

        webView = ((WebView) findViewById(R.id.hb_web));

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);


        webView.setHapticFeedbackEnabled(false);
        // 25 makes the page start at a quarter of its full scale; the wide viewport and zoom
        // settings above let the user enlarge it.
        webView.setInitialScale(25);
    }

    public Activity getActivity() {
        return this;
    }

}
