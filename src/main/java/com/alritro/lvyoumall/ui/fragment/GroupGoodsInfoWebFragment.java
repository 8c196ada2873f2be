/*
 * Loads a group-buy product's long description into a DetailWebView. onCreateView configures the
 * WebView and at once requests, by group_id, a JSON reply from the mall host. A good reply's "url"
 * field is stored in mHtml and loaded into the WebView through MyAsnycTask, whose onPostExecute
 * runs on the main thread. A non-200 status, unparsable JSON or a nonzero error code ends in a
 * toast and nothing is loaded. The loading indicator follows the page's load progress.
 */
package com.alritro.lvyoumall.ui.fragment;

import android.content.Context;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.ui.view.DetailWebView;
import com.alritro.lvyoumall.util.LoadingUtil;
import com.alritro.lvyoumall.util.LogUtil;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class GroupGoodsInfoWebFragment extends BaseFragment {
    private String TAG="GroupGoodsInfoWebFragment";

    public DetailWebView wv_detail;
    private String mHtml;
    private Context context;
    private LayoutInflater inflater;
    private WebSettings webSettings;
    private GoodsModel mGoods;

    /**
     * Keeps the model passed in by the info fragment; only its group_id is read here.
     */
    public GroupGoodsInfoWebFragment(GoodsModel goods) {
        this.mGoods = goods;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        this.context = getActivity();
        View view = inflater.inflate(R.layout.fragment_item_info_web_group, null);
        initWebView(view);
        return view;
    }

    /**
     * Sets up the WebView settings and clients, then starts the description request, so the
     * clients are in place before any page loads.
     */
    private void initWebView(View view) {
        // 设置WebView属性，能够执行Javascript脚本
        wv_detail = (DetailWebView) view.findViewById(R.id.wv_detail);
        final WebSettings webSettings = wv_detail.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBlockNetworkImage(false);

        // setMixedContentMode exists only from API 21, hence the version check. It lets passive
        // http content such as images load inside https pages, while http scripts stay blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        wv_detail.setHapticFeedbackEnabled(false);
        // setInitialScale takes a percentage, so the page starts at 5 percent scale; together with
        // a wide viewport and zoom support, this lets the page lay out at full width.
        wv_detail.setInitialScale(5);
        wv_detail.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Makes sure network images are allowed once the page has finished loading.
                webSettings.setBlockNetworkImage(false);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.e("onReceivedSslError","fdsafdsafas");
                // Any SSL error cancels the load of that resource.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from following links, so tapping a link inside
                // the description does not navigate away.
                return true;
            }
        });
        wv_detail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The loading indicator is shown for every update below 100 and hidden only at
                // 100.
                if (newProgress == 100) {
                    LoadingUtil.hide();
                } else {
                    LoadingUtil.show(context);
                }
            }
        });


        updateHTMLData();
    }

    private void updateHTMLData() {
        // executeApRequest receives the built request, and the callback set in
        // newGoodsDetailHtmlReq handles the reply.
        executeApRequest(newGoodsDetailHtmlReq(mGoods.group_id));
    }

    private ApRequest newGoodsDetailHtmlReq(String goodsId) {
        ApRequest request = new ApRequest();
        // The query names the ggoods app with the desc action and passes the group id and
        // client=android.
        request.setUrl(MallApi.getHost() + "&app=ggoods&act=desc&group_id="+goodsId + "&client=android");
        Log.e("url",MallApi.getHost() + "&app=ggoods&act=desc&group_id="+goodsId);
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                // Any status other than 200 stops here with a network error toast.
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(context, "网络错误");
                    return;
                }

                JSONObject jsonObject = null;
                try {
                    // If the body is not valid JSON, jsonObject stays null and an error toast is
                    // shown.
                    jsonObject = new JSONObject(new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObject == null) {
                    ToastUtils.showLong(context, "网络错误");
                    return;
                }

                // An error field that is present and nonzero stops here and shows the server's
                // msg. A missing field or an error of 0 goes on.
                if (jsonObject.opt("error") != null && jsonObject.optInt("error") != 0) {
                    Log.e("MARR", "error msg:" + jsonObject.optString("msg"));
                    ToastUtils.showLong(context, jsonObject.optString("msg"));
                    return;
                }
                // optString gives an empty string if "url" is missing, and that empty value would
                // still be passed to loadUrl.
                mHtml = jsonObject.optString("url");
                LogUtil.e("html",mHtml);
                // The task returns mHtml from the background thread, and onPostExecute then loads
                // it on the main thread.
                new MyAsnycTask().execute();
            }

            @Override
            public void onTimeout(ApRequest request) {

            }
        });

        return request;
    }

    private void updateWebView(String html) {
        Log.e("html",html + "-");

        wv_detail.loadUrl(html);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * Parses the HTML with Jsoup, gives every img a full-width, auto-height style, and returns the
     * serialized document. If parsing fails, it returns an empty string.
     */
    private String getNewContent(String htmltext) {
        String newContent = "";

        try {
            Document doc = Jsoup.parse(htmltext);
            Elements elements = doc.getElementsByTag("img");
            for (Element element : elements) {
                element.attr("style", "width:100%;height:auto;");
            }
            newContent = doc.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newContent;
    }

    /**
     * Its input parameters are ignored; the result is always the current mHtml.
     */
    private class MyAsnycTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return mHtml;
        }

        @Override
        protected void onPostExecute(String s) {
            updateWebView(s);
        }
    }

}
