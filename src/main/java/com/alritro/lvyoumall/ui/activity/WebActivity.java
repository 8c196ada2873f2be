/*
 * Shows the web page named by the launching Intent's "url" extra in a WebView. It opens native
 * goods, group-buy and sale screens in place of matching links, and returns the user id and token
 * from a social-login completion URL as the activity result. In onCreate, initData reads the
 * extras and, for the first non-null Bundle, asks the mall API for the page's share metadata. The
 * response callback fills the share fields that the title-bar share button reads later.
 * Long-pressing an image opens an action sheet that saves it to a file and can then share that
 * file through Umeng. Back navigation walks the WebView history first, then leaves through
 * returnToWhere.
 */
package com.alritro.lvyoumall.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baoyz.actionsheet.ActionSheet;
import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.dialog.ShareYogerSportDialog;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.model.SaleModel;
import com.alritro.lvyoumall.model.ShareInfo;
import com.alritro.lvyoumall.util.BitMapUtil;
import com.alritro.lvyoumall.util.DateUtil;
import com.alritro.lvyoumall.util.LogUtil;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.TaskUtils;
import com.alritro.machao.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ActionSheetListener so that taps in the image action sheet arrive at
 * onOtherButtonClick.
 */
public class WebActivity extends BaseActivity implements ActionSheet.ActionSheetListener {
    /**
     * Bundle key read by initData(Bundle) only when the "url" extra is empty; the extras
     * themselves are read under "url" and "name".
     */
    public static final String LINK_URL = "link_url";
    public static final String PAGE_NAME = "page_name";

    /**
     * Page loaded into the WebView and sent to the share-info API; onCreate also compares it to
     * the social-login page to decide whether the share icon shows.
     */
    private String mLinkUrl;
    private String mPageName;
    /**
     * Last image saved from the action sheet; sharing an image needs it non-null, and it keeps the
     * last saved file until another save replaces it.
     */
    private File image;
    /**
     * Source of the long-pressed image, set in onLongClick and read when "save image" is chosen.
     */
    private String imgUrl;
    @BindView(R.id.activity_comment_content_wv)
    WebView mWebView;
    @BindView(R.id.title_bar_icon_iv)
    ImageView titleBarIconIv;
    @BindView(R.id.title_bar_item_iv)
    ImageView titleBarItemIv;
    @BindView(R.id.title_bar_item_tv)
    TextView titleBarItemTv;
    @BindView(R.id.title_bar_item_1_tv)
    TextView titleBarItem1Tv;
    @BindView(R.id.title_top_up)
    TextView titleTopUp;
    /**
     * Looked up by hand inside the title bar in initTitleBar rather than bound; page titles from
     * onReceivedTitle are written here.
     */
    TextView mTitleBarTitleTv;
    @BindView(R.id.title_bar_title_tv)
    TextView titleBarTitleTv;
    @BindView(R.id.ll_main)
    LinearLayout llMain;
    /**
     * Copy of the "url" extra that is never replaced from a Bundle; returnToWhere checks it to
     * decide whether to open RootActivity.
     */
    private String url;
    /**
     * These four share fields stay null until the share-info response has been parsed on the
     * background task.
     */
    String shareImage;
    String shareUrl;
    String shareTitle;
    String shareDesc;

    /**
     * initData must run before initView, because initVebView loads mLinkUrl and initTitleBar shows
     * mPageName.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(getIntent().getExtras(), savedInstanceState);
        initView();
        // The share icon is hidden only on the social-login page; every other URL shows it.
        if (mLinkUrl.equals("http://www.shop.example/index.php?pf=m&app=member&act=Social_Login")) {
            titleBarItemIv.setVisibility(View.GONE);
        } else {
            titleBarItemIv.setVisibility(View.VISIBLE);
        }
        titleBarItemIv.setImageResource(R.drawable.ic_title_bar_share);
        titleBarItemIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    /**
     * setContentView must come before ButterKnife.bind so the bound view ids exist when the fields
     * are filled.
     */
    private void initView() {
        setContentView(R.layout.activity_comment);
        ButterKnife.bind(mActivity);

        initTitleBar();
        initVebView();
    }

    /**
     * Sets the initial title from the "name" extra, which onReceivedTitle later replaces, and
     * hides the second title-bar item.
     */
    private void initTitleBar() {
        View titleBar = mActivity.findViewById(R.id.title_bar);

        mTitleBarTitleTv = (TextView) titleBar.findViewById(R.id.title_bar_title_tv);
        mTitleBarTitleTv.setText(mPageName);

        ImageView iconIv = (ImageView) titleBar.findViewById(R.id.title_bar_icon_iv);
        iconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The else-if is the plain negation, so every tap either steps back in history or
                // leaves the screen.
                if(mWebView.canGoBack()){
                    mWebView.goBack();
                }else if (!mWebView.canGoBack()){
                    returnToWhere();
                }
            }
        });


        TextView itemTc = (TextView) titleBar.findViewById(R.id.title_bar_item_1_tv);
        itemTc.setVisibility(View.INVISIBLE);
    }

    /**
     * Always reads the Intent extras first, then handles only the first non-null Bundle. onCreate
     * passes the extras and then the saved state, so a normal launch uses the extras and ignores
     * saved state. With both null, no share request is sent.
     */
    private void initData(Bundle... savedInstanceState) {
        initData();
        for (Bundle bundle : savedInstanceState) {
            if (bundle != null) {
                initData(bundle);
                return;
            }
        }
    }

    private void initData() {
        Intent intent = getIntent();
        // The same extra goes into mLinkUrl, which a Bundle may replace, and into url, which
        // nothing replaces.
        mLinkUrl = intent.getStringExtra("url");
        url = intent.getStringExtra("url");
        mPageName = intent.getStringExtra("name");
    }

    /**
     * Falls back to the Bundle's keys only when no "url" extra was given, then requests share
     * metadata for whichever link results.
     */
    private void initData(Bundle savedInstanceState) {
        if (TextUtils.isEmpty(mLinkUrl)) {
            mLinkUrl = savedInstanceState.getString(LINK_URL);
            LogUtil.e("linkUrl", mLinkUrl);
            mPageName = savedInstanceState.getString(PAGE_NAME);
        }
        executeApRequest(urlWebShare(mLinkUrl));
    }

    /**
     * Installs settings, link routing, long-press handling and the Chrome client before loadUrl,
     * so the first load already goes through these handlers.
     */
    @SuppressWarnings("deprecation")
    private void initVebView() {


        WebSettings settings = mWebView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true);  //support js
        settings.setJavaScriptCanOpenWindowsAutomatically(true); //support js open new windows
        settings.setBuiltInZoomControls(true);
        settings.setLightTouchEnabled(true);
        settings.setSupportZoom(true);   //support zoom
        settings.setUseWideViewPort(true); //将图片调整到适合webview的大小



        mWebView.setHapticFeedbackEnabled(false);//禁止震动
        // Starts the page at 25 percent zoom, together with the wide viewport above.
        mWebView.setInitialScale(25);

        mWebView.setWebViewClient(new WebViewClient() {//覆盖WebViewClient对象的某些方法，使点击一个链接时在应用程序内而不是在WebBrowser中打开目标网页
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String weburl) {
                //重写shouldOverrideUrlLoading()方法，使点击链接后不使用其他的浏览器打开。
                Log.e("weburl", weburl);
                if (weburl.indexOf("m_tuan_goods/") > 0) {
                    String group_id = weburl.substring(weburl.indexOf("m_tuan_goods/") + 13, weburl.length());

                    GoodsModel bean = new GoodsModel();

                    bean.group_id = group_id;
                    view.stopLoading();

                    openGroupGoodsDetail(bean);
                } else if (weburl.contains("http://group.shop.example/goods-")) {
                    String group_id = weburl.substring(weburl.indexOf("http://group.shop.example/goods-") + "http://group.shop.example/goods-".length(), weburl.indexOf(".html"));

                    GoodsModel bean = new GoodsModel();

                    bean.group_id = group_id;
                    view.stopLoading();

                    openGroupGoodsDetail(bean);
                } else if (weburl.indexOf("m_tmh_goods/") > 0) {
                    // Skips the 12 characters of "m_tmh_goods/" and keeps the rest of the URL as
                    // the goods id.
                    String goods_id = weburl.substring(weburl.indexOf("m_tmh_goods/") + 12, weburl.length());
                    GoodsModel bean = new GoodsModel();
                    bean.goods_id = goods_id;
                    view.stopLoading();
                    openGoodsDetail(bean);
                } else if (weburl.contains("http://sale.shop.example/goods-")) {
                    String group_id = weburl.substring(weburl.indexOf("http://sale.shop.example/goods-") + "http://sale.shop.example/goods-".length(), weburl.indexOf(".html"));

                    GoodsModel bean = new GoodsModel();

                    bean.goods_id = group_id;
                    view.stopLoading();

                    openGoodsDetail(bean);
                } else if (weburl.indexOf("m_goods/") > 0) {
                    // Skips the 8 characters of "m_goods/"; the rest of the URL becomes the goods
                    // id.
                    String goods_id = weburl.substring(weburl.indexOf("m_goods/") + 8, weburl.length());

                    GoodsModel bean = new GoodsModel();

                    bean.goods_id = goods_id;
                    view.stopLoading();

                    openGoodsDetail(bean);
                } else if (weburl.contains("http://www.shop.example/goods-")) {
                    Log.e("urlLength", "http://www.shop.example/goods-".length() + "-");
                    String goods_id = weburl.substring(weburl.indexOf("http://www.shop.example/goods-") + "http://www.shop.example/goods-".length(), weburl.indexOf(".html"));

                    GoodsModel bean = new GoodsModel();

                    bean.goods_id = goods_id;
                    view.stopLoading();

                    openGoodsDetail(bean);
                } else if (weburl.indexOf("m_item-") > 0) {
                    // Skips the 7 characters of "m_item-"; the rest of the URL becomes the sale
                    // id.
                    String item_id = weburl.substring(weburl.indexOf("m_item-") + 7, weburl.length());

                    SaleModel bean = new SaleModel();

                    bean.id = item_id;
                    view.stopLoading();

                    openSaleList(bean);
                } else if (weburl.contains("http://sale.shop.example/item-")) {
                    String item_id = weburl.substring(weburl.indexOf("http://sale.shop.example/item-") + "http://sale.shop.example/item-".length(), weburl.length());

                    SaleModel bean = new SaleModel();

                    bean.id = item_id;
                    view.stopLoading();

                    openSaleList(bean);
                } else if (weburl.equals("type:close_yoger_login")) {
                    finish();
                } else if (weburl.startsWith("http://www.shop.example/index.php?pf=m&app=member&act=Social_Login_ok")) {
                    String user_id, token;
                    user_id = weburl.split("user_id=")[1].split("&token=")[0];
                    token = weburl.split("user_id=")[1].split("&token=")[1].split("&")[0];
                    LogUtil.e("getResult-ID-TOKEN", user_id);
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("result", user_id + " " + token);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else {
                    return false;
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }




        });

        // Consumes every long press, but opens the sheet only for images; imgUrl is set after the
        // sheet is shown, before any button can be tapped.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = mWebView.getHitTestResult();
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                        || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    showActionSheet();
                    imgUrl = result.getExtra();
                }
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {//WebChromeClient类处理解析如JavaScript的对话框，收藏夹，标题等
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                new AlertDialog.Builder(mActivity)
                        .setMessage(message)
                        .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();

                result.cancel();


                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Each title the page reports replaces the name passed in the Intent.
                mTitleBarTitleTv.setText(title);
            }
        });

        mWebView.loadUrl(mLinkUrl);
    }

    /**
     * The detail screen reads the model under the "goods" key; a null model opens nothing.
     */
    private void openGoodsDetail(GoodsModel bean) {
        if (bean == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mActivity, GoodsDetailActivity.class);
        intent.putExtra("goods", bean);
        startActivity(intent);
    }

    /**
     * Passes the model under "group_goods" for the group-buy detail screen.
     */
    private void openGroupGoodsDetail(GoodsModel bean) {
        if (bean == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mActivity, GroupbuyGoodsDetailActivity.class);
        intent.putExtra("group_goods", bean);
        startActivity(intent);
    }

    /**
     * Passes the parsed sale id model under the "sale" key.
     */
    private void openSaleList(SaleModel item) {
        SaleModel bean = new SaleModel();
        Intent i = new Intent(mActivity, SaleDetailActivity.class);
        i.putExtra("sale", item);
        startActivity(i);

    }

    /**
     * The back key behaves like the title-bar back icon; other keys return false and are left
     * unhandled here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mWebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            mWebView.goBack();
            return true;
        } else if (!mWebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            returnToWhere();
            return true;
        }
        return false;
    }

    /**
     * A launch that carried a "url" extra always goes to RootActivity on leaving; otherwise the
     * screen simply finishes.
     */
    private void returnToWhere() {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(mActivity, RootActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * The theme is set before the sheet is built so that it takes the ActionSheetStyleiOS7 look.
     * Option indexes are 0 to save the image and 1 to share it.
     */
    public void showActionSheet() {
        setTheme(R.style.ActionSheetStyleiOS7);
        ActionSheet.createBuilder(this, getFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("保存图片", "分享")
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    /**
     * Option 0 loads imgUrl through ImageLoader and saves the bitmap under a timestamped name.
     * Option 1 shares the last saved file through the share dialog.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        if (index == 0) {
            ImageLoader.getInstance().loadImage(imgUrl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    // This toast appears when loading completes, before the save is tried; a
                    // failed save shows a second toast.
                    ToastUtils.showLong(WebActivity.this, "图片加载完毕");
                    try {
                        // Storing the returned file is what enables option 1.
                        image = BitMapUtil.getinstance(WebActivity.this).save(loadedImage, 20, DateUtil.getTimeStamp() + "7jia2.png");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShort(WebActivity.this, "图片保存失败");
                    }

                }
            });
        } else if (index == 1) {
            if(image==null){
                ToastUtils.showShort(this,"请先保存再分享!");
            } else {
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setImage(image.getPath());
                final UMImage umImage = new UMImage(this, image);
                ShareYogerSportDialog shareYogerSportDialog = new ShareYogerSportDialog(mActivity);
                shareYogerSportDialog.setOnGetShareInfoListener(new ShareYogerSportDialog.OnGetShareInfoListener() {
                    @Override
                    public void shareType(SHARE_MEDIA type) {
                        new ShareAction(WebActivity.this).withMedia(umImage).setPlatform(type)
                                .setCallback(shareListener).share();
                    }
                });
                shareYogerSportDialog.showDialog(llMain, shareInfo);
            }

        }
    }

    /**
     * Tags each request with this activity before running it; a null request is ignored.
     */
    @Override
    protected void executeApRequest(ApRequest req) {
        if (req != null) {
            req.tag = mActivity;
            Log.d("executeApRequest :", "req url:" + req.getUrl() + "  form data: " + req.getFormData());
            req.execute();

        }
    }

    private ApRequest urlWebShare(String url) {
        ApRequest apRequest = new ApRequest();
        String urlStr = MallApi.getHost() + "&app=h5&url=" + Uri.encode(url);
        apRequest.setUrl(urlStr);
        apRequest.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                // Any status other than 200 shows a network-error toast and stops.
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }
                // A body that is not valid JSON leaves jo null; the error check is then skipped
                // and the background task assigns nothing.
                JSONObject jo = null;
                try {
                    jo = new JSONObject(new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An "error" field that is present and non-zero shows the server's "msg" and
                // stops.
                if (jo != null && jo.opt("error") != null && jo.optInt("error") != 0) {
                    // 有错误
                    ToastUtils.showLong(mActivity, jo.optString("msg"));
                    return;
                }
                final JSONObject finalJo = jo;
                // Copies the "data" fields into the share fields on a background thread; share()
                // reads them later on the UI thread.
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        if (finalJo != null) {
                            JSONObject jsonObject = finalJo.optJSONObject("data");

                            shareUrl = jsonObject.optString("shareUrl");
                            shareTitle = jsonObject.optString("shareTitle");
                            shareDesc = jsonObject.optString("shareDesc");
                            shareImage = jsonObject.optString("shareImage");
                            Log.e("share", shareUrl + shareTitle + shareDesc + shareImage);

                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        Log.d("welcome", "welcome:" + "newWelcomeReq");
                    }
                });
            }

            @Override
            public void onTimeout(ApRequest request) {
                ToastUtils.showLong(mActivity, "连接超时，请重试！");
            }
        });
        return apRequest;
    }

    /**
     * Shared by the image and page share paths; reports start, success, error and cancel as
     * toasts.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Toast.makeText(WebActivity.this, "分享中...", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(WebActivity.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(WebActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(WebActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Builds a web-link card from the fields filled by urlWebShare. Once the dialog picks a
     * platform, it sends the description text together with that card.
     */
    private void share() {
        Log.e("share", shareUrl + shareTitle + shareDesc + shareImage);
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setImage(shareImage);
        shareInfo.setUrl(shareUrl);
        shareInfo.setText(shareDesc);
        shareInfo.setTitle(shareTitle);
        final UMWeb web = new UMWeb(shareUrl);
        web.setTitle(shareTitle);
        Log.e("shareImage", shareImage + "--");
        web.setThumb(new UMImage(this, shareImage));
        web.setDescription(shareDesc);


        ShareYogerSportDialog shareYogerSportDialog = new ShareYogerSportDialog(mActivity);
        String title = shareTitle;
        shareYogerSportDialog.setOnGetShareInfoListener(new ShareYogerSportDialog.OnGetShareInfoListener() {
            @Override
            public void shareType(SHARE_MEDIA type) {

                new ShareAction(WebActivity.this).withText(shareDesc).withMedia(web).setPlatform(type)
                        .setCallback(shareListener).share();

            }
        });
        shareYogerSportDialog.showDialog(llMain, shareInfo);


    }

    /**
     * Forwards activity results to UMShareAPI so that share callbacks from the platform apps reach
     * shareListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }



}
