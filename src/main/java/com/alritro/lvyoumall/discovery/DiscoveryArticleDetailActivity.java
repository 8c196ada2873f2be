/*
 * Shows a discovery article in a WebView, with a title bar for closing and sharing, and an
 * optional comment input bar below it. onCreate reads the intent extras first, because the title
 * bar, the input bar and load() all depend on them. Links to goods pages inside the article are
 * intercepted: a click-count request is sent and the native goods detail screen opens instead of
 * the page. Comments are posted with the signed-in user's token, and the page reloads after a
 * successful post. mTitle starts as the intent title and is replaced by the page title once the
 * WebView reports it, so share() uses whichever value is current.
 */
package com.alritro.lvyoumall.discovery;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.dialog.ShareYogerSportDialog;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.model.ShareInfo;
import com.alritro.lvyoumall.ui.activity.BaseActivity;
import com.alritro.lvyoumall.ui.activity.GoodsDetailActivity;
import com.alritro.lvyoumall.ui.activity.SigninActivity;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The intent is expected to carry the extras "id", "url", "show_type", "title" and "image"; any
 * missing extra reads as null.
 */
public class DiscoveryArticleDetailActivity extends BaseActivity {

    @BindView(R.id.wv)
    WebView mWv;
    /**
     * The article id; it is sent as article_id when commenting and as the "from" extra when
     * opening a goods page.
     */
    private String mId;
    private String mUrl;
    private String mShowType;
    private String mTitle;
    /**
     * An image path relative to MallApi.getHostImage(); share() joins the two to build the
     * thumbnail URL.
     */
    private String mImage;
    /**
     * Looked up in onCreate rather than bound by ButterKnife; share() uses it as the anchor view
     * for the share dialog.
     */
    LinearLayout rlMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discovery_article_detail);
        // Binding must happen before initWv() and load(), because those calls use mWv.
        ButterKnife.bind(this);
        initData();
        // Assigned after setContentView, since findViewById returns null before the layout is set.
        rlMain = (LinearLayout) findViewById(R.id.rl_main);
        initTitleBar();
        initWv();
        initInputBar();
        load();
    }

    private void initInputBar() {
        // The bar is shown only when show_type is exactly "2"; a null or any other value hides it,
        // though its listeners are still attached below.
        if (TextUtils.equals(mShowType, "2")) {
            findViewById(R.id.viewInputBar).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.viewInputBar).setVisibility(View.GONE);
        }
        final TextView tvSend = (TextView) findViewById(R.id.tvSend);
        EditText etComment = (EditText) findViewById(R.id.etComment);
        etComment.requestFocus();
        // Tapping the field while signed out opens the sign-in screen; the field stays editable
        // either way.
        etComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SignAnt.getInstance(view.getContext()).isLogin()) {
                    openSignin();
                }
            }
        });
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Switches the send button between grey and orange as the field goes empty or
                // non-empty; this only changes the look, and comment() runs its own checks.
                if (TextUtils.isEmpty(charSequence)) {
                    tvSend.setTextColor(Color.parseColor("#a0a0a0"));
                    tvSend.setBackgroundColor(Color.parseColor("#f0f0f0"));
                } else {
                    tvSend.setTextColor(Color.parseColor("#ffffff"));
                    tvSend.setBackgroundColor(Color.parseColor("#ff7800"));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        findViewById(R.id.tvSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                comment();
            }
        });
    }

    private void openSignin() {
        Intent intent = new Intent(mActivity, SigninActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView's history first and closes the activity only when there
        // is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWv.canGoBack()) {
            mWv.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initData() {
        mId = getIntent().getStringExtra("id");
        mUrl = getIntent().getStringExtra("url");
        mShowType = getIntent().getStringExtra("show_type");
        mTitle = getIntent().getStringExtra("title");
        mImage = getIntent().getStringExtra("image");
    }

    private void initTitleBar() {
        findViewById(R.id.ivTitleBarLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left title-bar button closes the screen outright, unlike the back key, which
                // walks the page history first.
                mActivity.finish();
            }
        });

        findViewById(R.id.ivTitleBarRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tvTitleBarCenter);
        // This shows the intent title; later page titles update mTitle but not this TextView.
        tvTitle.setText(mTitle);
    }

    private void initWv() {
        mWv.setVerticalScrollBarEnabled(false);
        WebSettings wvSetting = mWv.getSettings();
        // JavaScript is enabled so the article pages can run their scripts.
        wvSetting.setJavaScriptEnabled(true);

        mWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                String gid = getGoodsIdFromUrl(s);
                if (TextUtils.isEmpty(gid)) {
                    webView.loadUrl(s);
                } else {
                    openGoodsDetail(gid);
                }

                return true;
            }
        });
        mWv.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // This closes the dialog that load() opened, once the page has fully loaded.
                if (newProgress >= 100) {
                    setProgressDialogShow(false);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Later calls to share() use this page title rather than the intent title.
                mTitle = title;
            }
        });
    }

    private String getGoodsIdFromUrl(String url) {
        String gid = "";
        Pattern pattern = Pattern.compile(".goods-[0-9]+\\.html");
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            String tag = matcher.group();
            pattern = Pattern.compile("[0-9]+");
            matcher = pattern.matcher(tag);
            // This find() always succeeds, because the outer match is known to contain at least
            // one digit.
            matcher.find();
            gid = matcher.group();
        }

        return gid;
    }

    /**
     * Used for the first load and again after a successful comment; each call opens the progress
     * dialog, which onProgressChanged closes at 100.
     */
    private void load() {
        mWv.loadUrl(mUrl);
        setProgressDialogShow(true);
    }

    private void share() {

        // The URL and title are captured when the dialog opens, so a title change while the dialog
        // is up does not affect this share.
        final String url = mUrl;
        final String title = mTitle;
        ShareInfo info = new ShareInfo();
        // ShareInfo feeds the dialog's own display, while the UMWeb below is what is actually sent
        // to the chosen platform.
        info.setImage(MallApi.getHostImage() + mImage);
        info.setUrl(url);
        info.setText(title);
        info.setTitle(title);

        final UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题

        web.setThumb(new UMImage(this, MallApi.getHostImage() + mImage));  //缩略图
        web.setDescription(title);//描述
        ShareYogerSportDialog dialog = new ShareYogerSportDialog(mActivity);
        dialog.setOnGetShareInfoListener(new ShareYogerSportDialog.OnGetShareInfoListener() {
            @Override
            public void shareType(SHARE_MEDIA type) {
                // Runs once the user picks a platform in the dialog; the outcome is reported to
                // shareListener.
                new ShareAction(DiscoveryArticleDetailActivity.this).withText(title).withMedia(web).setPlatform(type).setCallback(shareListener).share();
            }
        });
        dialog.showDialog(rlMain, info);
    }

    private void comment() {
        EditText etComment = (EditText) findViewById(R.id.etComment);
        String comment = etComment.getText().toString();
        if (TextUtils.isEmpty(comment)) {
            ToastUtils.showShort(mActivity, "评论不能为空");
            return;
        }
        // The limit is on String.length(), which counts UTF-16 code units, so a character outside
        // the BMP counts as two.
        if (comment.length() > 300) {
            ToastUtils.showShort(mActivity, "评论不能超过300字");
            return;
        }

        // Unlike tapping the field, a signed-out send only shows a toast and does not open
        // sign-in.
        if (!SignAnt.getInstance(mActivity).isLogin()) {
            ToastUtils.showShort(mActivity, "请先登录");
        } else {
            String token = SignAnt.getInstance(mActivity).getToken();
            executeApRequest(newCommentReq(mId, comment, token));
        }
    }

    private void openGoodsDetail(String goods_id) {
        // A fire-and-forget click count, for example host +
        // "&app=discovery&act=click&type=article_goods&id=123"; its callbacks do nothing, so a
        // failure does not block navigation.
        executeApRequest(newCountReq("article_goods", goods_id));
        // The model passed on carries only goods_id, and the article id goes along as "from".
        GoodsModel model = new GoodsModel();
        model.goods_id = goods_id;
        Intent intent = new Intent();
        intent.setClass(mActivity, GoodsDetailActivity.class);
        intent.putExtra("goods", model);
        intent.putExtra("from", mId);
        startActivity(intent);
    }

    private ApRequest newCommentReq(String id, String comment, String token) {
        // The dialog is shown as soon as the request is built and is hidden in onResponse or onTimeout.
        setProgressDialogShow(true);
        Map<String, String> params = new HashMap<>();
        params.put("article_id", id);
        params.put("comment", comment);
        params.put("token", token);
        ApRequest request = new ApRequest();
        // The full URL is the host followed by "&app=discovery&act=article_comment"; the fields
        // are sent as a POST form body.
        request.setUrl(MallApi.getHost() + DiscoveryApi.PATH_ARTICLE_COMMENT);
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        request.setFormData(params);
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                setProgressDialogShow(false);
                if (apResponse.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }
                // The body is expected to be a JSON object. Gson reads untyped numbers as Double,
                // which is why "error" is cast to Double.
                String jsonArray = new String(apResponse.getBody());
                Gson gson = new Gson();
                Map<String, Object> dataInfo = gson.fromJson(jsonArray, new TypeToken<HashMap<String, Object>>() {
                }.getType());
                Double error = (Double) dataInfo.get("error");
                // An error value of 0 means success; any other number counts as a failure.
                if (error != 0) {
                    ToastUtils.showShort(mActivity, "评论失败");
                } else {
                    ToastUtils.showLong(mActivity, "评论成功");
                    EditText etComment = (EditText) findViewById(R.id.etComment);
                    // On success the input is cleared, and the page reloads so it can show the new
                    // comment.
                    etComment.setText("");
                    load();
                }
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
                ToastUtils.showLong(mActivity, "网络错误");
            }
        });
        return request;
    }


    private ApRequest newCountReq(String type, String id) {
        ApRequest request = new ApRequest();
        request.setUrl(MallApi.getHost() + DiscoveryApi.PATH_COUNT + "&type=" + type + "&id=" + id);
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {

            }

            @Override
            public void onTimeout(ApRequest apRequest) {

            }
        });
        return request;
    }

    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

            Toast.makeText(DiscoveryArticleDetailActivity.this, "分享中...", Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(DiscoveryArticleDetailActivity.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(DiscoveryArticleDetailActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(DiscoveryArticleDetailActivity.this, "取消了", Toast.LENGTH_LONG).show();

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the Umeng share SDK so that platform share results can reach
        // shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
