/*
 * Shows a goods description page in a WebView. When the view is created, it configures the WebView
 * and asks the mall host for the description of the goods given to the constructor. It then loads
 * the URL found in the JSON reply. The request callback stores that URL in mHtml, and
 * updateWebView reads it from there, so the load depends on wv_detail having been set beforehand
 * by initWebView. A bad status, unparsable JSON or a non-zero "error" field ends in a toast and
 * leaves the WebView empty. Page start and end are reported to Umeng analytics on resume and
 * pause.
 */
package com.alritro.lvyoumall.ui.fragment;

import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.ui.view.DetailWebView;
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

public class GoodsInfoWebFragment extends BaseFragment{

    private WebSettings webSettings;
    private LayoutInflater inflater;
    private String TAG = "GoodsInfoWebFragment";
    private String mHtml;
    private Context context;
    private GoodsModel mGoods;
    public DetailWebView wv_detail;


    /**
     * The goods is kept from construction; its goods_id builds the request URL when the view is
     * created, so it must be set by then.
     */
    public GoodsInfoWebFragment(GoodsModel goods) {
        this.mGoods = goods;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle args) {
        this.inflater = inflater;
        context = getActivity();
        LogUtil.e("onCreateView","fdasfdsafda");
        // Inflated with no parent, so layout params from a container are not applied to the root
        // view.
        View view = inflater.inflate(R.layout.fragment_item_info_web, null);
        // initWebView also starts the network request, so the description is fetched again each
        // time the view is created.
        initWebView(view);

        return view;
    }

    private void initWebView(View view) {
        wv_detail = (DetailWebView) view.findViewById(R.id.wv_detail);

        WebSettings ws = wv_detail.getSettings();
        ws.setDefaultTextEncodingName("UTF-8");//支持中文编码
        ws.setJavaScriptEnabled(true);  //支持js
        ws.setBuiltInZoomControls(true);  //显示放大缩小 controler
        ws.setSupportZoom(true);  //可以缩放
        ws.setBlockNetworkImage(false);// 允许加载网络图片
        // The wide viewport lets the page use a wide layout width; with zoom support the user can
        // scale it.
        ws.setUseWideViewPort(true);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LogUtil.e("setMixedContentMode","fdasfas");
            // From API 21 the WebView blocks http resources inside https pages by default. This
            // lets passive content such as images load, while http scripts stay blocked.
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); // 允许 http/https 混合内容
        }

        wv_detail.setHapticFeedbackEnabled(false); //关闭触觉反馈

        wv_detail.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any certificate error the load is cancelled rather than continued, so a page
                // with a bad certificate shows nothing.
                Log.e("onReceivedSslError","fdsafdsafas");
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true marks the navigation as handled by the app, so tapped links do
                // not open inside this WebView; only loadUrl calls change the page.
                LogUtil.e("shouldOverrideUrlLoading","fdasfasdfas");
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.e("onPageFinished",view.toString() + "--" + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.e("onReceivedError","fadsfdsafsad");
            }
        });

        // Runs after the settings and client are in place, so the page loaded later uses them.
        updateHTMLData();
    }
    private void updateHTMLData() {
        executeApRequest(newGoodsDetailHtmlReq(mGoods.goods_id));
    }

    private ApRequest newGoodsDetailHtmlReq(String goodsId) {
        ApRequest mApRequest = new ApRequest();
        // The id is appended without URL encoding; for id 123 this gives host +
        // "&app=goods&act=desc&id=123&client=android". Because every parameter starts with "&",
        // the host string must already open the query.
        mApRequest.setUrl(MallApi.getHost() + "&app=goods&act=desc&id=" + goodsId + "&client=android");
        mApRequest.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                // Any status other than 200, including other 2xx codes, is shown as a network
                // error.
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(context, "网络错误");
                    return;
                }

                JSONObject jb = null;
                try {
                    jb = new JSONObject(new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showLong(context, "网络错误");
                    return;
                }
                // A missing "error" field counts as success; a present one fails only when it
                // reads as a non-zero int, so "error":1 shows msg as a toast while "error":0 goes
                // on.
                if ((jb.opt("error") != null) && (jb.optInt("error") != 0)) {
                    Log.e("MARR", "error msg:" + jb.optString("msg"));
                    ToastUtils.showLong(context, jb.optString("msg"));
                    return;
                }
                // optString yields an empty string when "url" is absent, and that value is still
                // handed to loadUrl.
                mHtml = jb.optString("url");
                updateWebView();
            }

            @Override
            public void onTimeout(ApRequest request) {
            }
        });

        return mApRequest;
    }



    private void updateWebView() {
        LogUtil.e("html",mHtml);

        wv_detail.loadUrl(mHtml);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The same TAG is used in onPageStart and onPageEnd so the two calls pair up as one page.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }


    /**
     * 图片响应宽度
     *
     * @param htmltext
     * @return
     */
    private String getNewContent(String htmltext) {
        try {
            // Every img element gets its inline style replaced by full width and automatic height,
            // so images fit the container width and keep their aspect ratio. The whole document is
            // then serialized back, and any exception yields an empty string.
            Document doc = Jsoup.parse(htmltext);
            Elements elements = doc.getElementsByTag("img");
            for (Element element : elements) {
                element.attr("style", "width:100%;height:auto;");
            }
            return doc.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
