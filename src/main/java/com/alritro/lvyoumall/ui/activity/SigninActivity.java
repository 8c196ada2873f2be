/*
 * Signs a user in by one of three routes: an account name and password, a Weixin authorization
 * through the share SDK, or a Yoger web login whose result string comes back through
 * onActivityResult. Each route builds an ApRequest with its own callback. A successful login reply
 * is parsed into a UserModel and stored by insertUserToPref, and then a user-info request runs,
 * whose success finishes the activity. When the server answers data -1, a phone-and-SMS-code
 * section (linear_verify) is shown, and its visibility then decides whether later password
 * sign-ins carry a phone and code. Weixin profile values are kept in fields after authorization so
 * that the bind button, the password form and the sign-up screen can reuse them.
 */
package com.alritro.lvyoumall.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.util.LogUtils;
import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.google.gson.Gson;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.PrefAnt;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.data.SPUser;
import com.alritro.lvyoumall.model.UserModel;
import com.alritro.lvyoumall.util.DateUtil;
import com.alritro.lvyoumall.util.LogUtil;
import com.alritro.lvyoumall.util.alipay.Rsa;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SigninActivity extends BaseActivity {

    private Button mEmailSignInButton;
    private Button auth_button;
    @BindView(R.id.email) EditText mUserNameAtv;
    @BindView(R.id.password) EditText mPasswordEt;
    @BindView(R.id.verify_code) EditText mVerify_code;
    @BindView(R.id.verify_phone) EditText mVerify_phone;
    @BindView(R.id.verify_get_code) TextView mVerify_get_code;
    @BindView(R.id.signin_form_lo) View mLoginLo;
    private View password_login;

    private boolean verify_or_not = false;
    private LinearLayout linear_verify;
    /**
     * Set only in the Weixin authorization callback; when it is non-empty, attemptSignin takes the
     * bind path and openSignup forwards it to the sign-up screen.
     */
    private String mWxOpenId;

    // register request code
    public static final int REQ_CODE_SIGN_UP = 0;
    // yoger login request code
    public static final int YOGER_LOGIN = 1;
    /**
     * Weixin profile values copied from the authorization map in oauthDelete; the bind button
     * resends them together with the phone and code typed later.
     */
    private String media_unionid;
    private String media_username;
    private String country;
    private String city;
    private String province;
    private String language;
    private String headimgurl;
    private String sex;
    /**
     * Countdown shown on the get-code button; onDestroy cancels it so that onTick stops touching
     * views once the activity is gone.
     */
    private CountDownTimer mCodeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onDestroy() {
        if (mCodeTimer != null) {
            mCodeTimer.cancel();
        }
        super.onDestroy();
    }
    private void initView() {
        // The layout must be set before ButterKnife.bind. The @BindView fields are only filled by
        // that bind, and the listeners below dereference them.
        setContentView(R.layout.activity_signin);
        linear_verify = (LinearLayout)findViewById(R.id.linear_verify);
        password_login = findViewById(R.id.password_login);
        auth_button = (Button)findViewById(R.id.email_auth_button);
        // Fills the @BindView fields and wires the @OnClick handler doYoger; mPasswordEt is used
        // right after, so this call has to come before the listener setup.
        ButterKnife.bind(mActivity);
        // 密码输入框的监听器
        mPasswordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Either the custom action id or IME_NULL, which is sent for the Enter key,
                // submits the form; returning true consumes the event, and any other action gets
                // default handling.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptSignin();
                    return true;
                }
                return false;
            }
        });
        // “忘记密码”的点击事件
        findViewById(R.id.tv_password_forgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPasswordUpdate();
            }
        });
        // “获取验证码”的点击事件
        mVerify_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SMS request and the 60-second countdown start together, whatever the server
                // replies. Each tick disables the button and shows whole seconds by integer
                // division, e.g. 42,300 ms left shows 42.
                getSmsCode();
                mCodeTimer = new CountDownTimer(60000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        mVerify_get_code.setEnabled(false);
                        mVerify_get_code.setText(String.format("剩余时间%s秒", millisUntilFinished / 1000));
                    }

                    public void onFinish() {
                        mVerify_get_code.setEnabled(true);
                        mVerify_get_code.setText("获取验证码");
                    }
                }.start();
            }
        });
        // login button
        mEmailSignInButton = (Button) findViewById(R.id.email_sign_in_button);
        mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptSignin();
            }
        });

        // 绑定手机认证
        auth_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the Weixin fields captured at authorization, plus the phone and code
                // typed now; the reply is handled by the same callback as the first Weixin
                // attempt.
                String verify_phone_num = mVerify_phone.getText().toString();
                String verify_code = mVerify_code.getText().toString();
                ApRequest apRequest = newSigninByWeixinReq(mWxOpenId, media_unionid, media_username, verify_phone_num,
                        verify_code, country, city, province, language, headimgurl, sex);
                executeApRequest(apRequest);
            }
        });

        // 注册按钮
        findViewById(R.id.sign_in_signup_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSignup();
            }
        });
        // 微信登录按钮
        findViewById(R.id.sign_in_wx_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("oauthDelete");
                oauthDelete();
            }
        });


    }
    /**
     * true hides the progress dialog and shows both the form and the verification section; false
     * shows the dialog and hides both. Showing linear_verify changes how newSignInAndBindReq
     * builds later requests.
     */
    public void show_VerifyUI(boolean bool) {

        setProgressDialogShow(!bool);
        mLoginLo.setVisibility(bool ? View.VISIBLE : View.GONE);
        linear_verify.setVisibility(bool ? View.VISIBLE : View.GONE);
    }

    /**
     * 尝试登录，如果输入为空就显示错误内容，否则发出登录请求
     */
    public void attemptSignin() {

        // Store values at the time of the login attempt.
        String email = mUserNameAtv.getText().toString();
        String password = mPasswordEt.getText().toString();

        // Both fields are checked so that each empty one gets its own error mark; when both are
        // empty, focus goes to the password field because it is assigned last.
        boolean cancel = false;
        View focusView = null;

        // Check that a user name was entered.
        if (TextUtils.isEmpty(email)) {
            mUserNameAtv.setError("此处不能为空");
            focusView = mUserNameAtv;
            cancel = true;
        }

        // Check that a password was entered.
        if (TextUtils.isEmpty(password)){
            mPasswordEt.setError("此处不能为空");
            focusView = mPasswordEt;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt signin and focus the last
            // form field with an error.
            focusView.requestFocus();
        } else {

            // A captured Weixin openid switches to the bind path, which sends the Weixin identity
            // along with the typed credentials.
            if(!TextUtils.isEmpty(mWxOpenId))
                bindAndSigninByWeixin(email, password, mWxOpenId, media_username, media_unionid);
            else
                bindAndSignIn(email, password);
        }
    }

    private boolean isEmailValid(String email) {
        return email.contains("@");
    }

    private boolean isPasswordValid(String password) {
        return password.length() > 6;
    }

    /**
     * 将输入内容发出去
     */
    private void bindAndSignIn(String email, String password) {

        setProgressDialogShow(true);


        ApRequest request = newSignInAndBindReq(email, password, null, null, null);
        // null means the verification section is visible but the phone or code is empty. The
        // dialog shown above is hidden again and the section stays visible.
        if (null == request) {
            setProgressDialogShow(false);
            show_VerifyUI(true);
            ToastUtils.showLong(mActivity, "手机号和验证码不能为空");
            return;
        }
        executeApRequest(request);
    }

    private void bindAndSigninByWeixin(String email, String password, String wxOpenId, String media_username, String media_unionid) {
        setProgressDialogShow(true);
        ApRequest request = newSignInAndBindReq(email, password, wxOpenId, media_username, media_unionid);
        executeApRequest(request);
    }

    /**
     * 创建新的 登录和绑定 请求；验证区域可见但手机号或验证码为空时返回 null
     */
    private ApRequest newSignInAndBindReq(String email, String password, @Nullable String wxOpenId, @Nullable String nickName, @Nullable String mediaUnionId) {

        ApRequest request = new ApRequest();
        // The visibility of linear_verify serves as the state flag. GONE sends only the
        // credentials, while VISIBLE requires both phone and code and returns null if either is
        // empty.
        int verify_view_visibility = linear_verify.getVisibility();

        if (verify_view_visibility == View.GONE) {

            requestSignin(request, email, password, wxOpenId, nickName, mediaUnionId, null, null);

        } else if (verify_view_visibility == View.VISIBLE) {

            String verify_num = mVerify_phone.getText().toString();
            String verify_code = mVerify_code.getText().toString();

            if (null == verify_num || verify_num.isEmpty()
                    || null == verify_code || verify_code.isEmpty()) {
                return null;
            }

            requestSignin(request, email, password, wxOpenId, nickName, mediaUnionId, verify_num, verify_code);
        }

        return request;
    }

    /**
     * 填充登录请求
     */
    public void requestSignin(ApRequest request, String email, String password, @Nullable String wxOpenId, @Nullable String nickName, @Nullable String mediaUnionId, String verify_num, String verify_code) {

        // Login goes to the HTTPS host; every field is posted as form data and the reply is
        // handled by the callback set below.
        String url = MallApi.getHostHttps() + "&app=member&act=login";
        Map<String, String> params = new HashMap<>();
        params.put("user_name", email);
        params.put("device_token", PrefAnt.getInstance(mActivity).getDeviceToken());
        try {
            // The password is sent as Base64 of its UTF-8 bytes; Base64.DEFAULT wraps lines and
            // ends with a newline, so "abc123" is sent as "YWJjMTIz" followed by a line break.
            params.put("password", Base64.encodeToString(password.getBytes("utf-8"), Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Phone and code are added only when both are non-null, and newSignInAndBindReq passes
        // them only on its VISIBLE branch.
        if (verify_num != null && verify_code != null) {
            params.put("phone", verify_num);
            params.put("code", verify_code);
        }

        // The Weixin identity is attached only when both openid and nickname are non-empty;
        // media_id is sent as a fixed string.
        if(!TextUtils.isEmpty(wxOpenId) && !TextUtils.isEmpty(nickName)) {
            params.put("media_id", "31");
            params.put("media_uid", wxOpenId);
            params.put("media_username", nickName);
            params.put("media_unionid",mediaUnionId);
        }
        request.setUrl(url);
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        request.setFormData(params);
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {

                setProgressDialogShow(false);
                // Any status other than 200 shows a network error. A body that does not parse only
                // prints the trace and returns with no message, and by then the dialog is already
                // hidden.
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }

                JSONObject jo = null;
                try {
                    jo = new JSONObject(new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (null == jo) {
                    return;
                }

                // An error field that is present and non-zero means failure, and data -1 inside it
                // reveals the verification section so the next attempt carries phone and code. A
                // missing error field counts as success.
                if (jo.opt("error") != null && jo.optInt("error") != 0) {
                    if (jo.opt("data") != null && jo.optInt("data") == -1) {
                        ToastUtils.showLong(mActivity, "用户未绑定手机");
                        show_VerifyUI(true);

                    } else {
                        ToastUtils.showLong(mActivity, jo.optString("msg"));
                    }
                } else {
                    // The token and user_id are stored before the user-info request is built,
                    // because userDataRequest reads them back from SignAnt.
                    UserModel userModel = new Gson().fromJson(jo.optString("data"), UserModel.class);
                    insertUserToPref(userModel);
                    executeApRequest(userDataRequest());//请求用户个人信息
                }
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
            }
        });

    }
    /**
     * 用户信息请求
     */
    private ApRequest userDataRequest() {

        // The dialog is shown when the request is built, not when it runs; uid and token come from
        // SignAnt, so insertUserToPref must run first.
        setProgressDialogShow(true);

        String url = MallApi.getHost() + "&app=member&act=info";
        Map<String, String> params = new HashMap<>();


        SignAnt signAnt = SignAnt.getInstance(mActivity);
        String uid = signAnt.getId();
        String token = signAnt.getToken();
        Log.d("user_id", "user_id:" + uid);
        params.put("user_id", uid);
        params.put("token", token);

        ApRequest request = new ApRequest();
        request.setUrl(url);
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        request.setFormData(params);
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                setProgressDialogShow(false);
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }

                JSONObject jo = null;
                try {
                    jo = new JSONObject(new String(response.getBody(), "utf-8"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (null == jo) {
                    return;
                }

                // Failure here has a different rule from the login callback: a missing error field
                // or error exactly 1. Any other value, 0 included, stores the phone and closes the
                // screen.
                if (jo.opt("error") == null || jo.optInt("error") == 1) {
                    try {
                        ToastUtils.showShort(mActivity, jo.getString("msg").toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    JSONObject data = jo.optJSONObject("data");
                    SignAnt.getInstance(mActivity).setPhone(data.optString("phone"));
                    finish();
                }
            }

            @Override
            public void onTimeout(ApRequest request) {
                setProgressDialogShow(false);
            }
        });

        return request;

    }

    /**
     * 获取短信验证码
     * 参数 str = Md5(device_token + gmtime + no)
     */
    public void getSmsCode() {

        // The number is not checked locally; whatever is in the phone field, empty included, is
        // sent as it is.
        String phoneNum = mVerify_phone.getText().toString();

        setProgressDialogShow(true);
        executeApRequest(requestSmsCode(phoneNum));
    }

    private ApRequest requestSmsCode(String phoneNum) {
        ApRequest request = new ApRequest();

        request.setMethod(ApRequest.HTTP_METHOD.POST);

        StringBuilder urlBuilder = new StringBuilder();
        // Every parameter goes in the query string and no form data is set. The same timeStamp is
        // used for gmtime and inside the str hash, in the order device token, timestamp, phone, as
        // the method comment gives it.
        urlBuilder.append(MallApi.getHost()).append("&app=member&act=phone_sms");
        urlBuilder.append("&no=").append(phoneNum);
        urlBuilder.append("&device_token=").append(PrefAnt.getInstance(mActivity).getDeviceToken());
        String timeStamp = DateUtil.getTimeStamp();
        urlBuilder.append("&gmtime=").append(timeStamp);
        urlBuilder.append("&str=").append(Rsa.getMD5((PrefAnt.getInstance(mActivity).getDeviceToken())+timeStamp+phoneNum));
        request.setUrl(urlBuilder.toString());
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                setProgressDialogShow(false);
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }

                JSONObject jo = null;

                try {
                    jo = new JSONObject(new String(response.getBody()));
                    Log.e("MARR", "发送注册码短信返回的json:" + jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (null == jo) {
                    return;
                }
                // A server error shows its msg; on success only a toast appears, since the user
                // types the received code into mVerify_code.
                if (jo.opt("error") != null && jo.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, jo.optString("msg"));
                    return;
                }
                ToastUtils.showLong(mActivity, "已发送");
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
            }
        });

        return request;
    }

    private void insertUserToPref(UserModel userModel) {

        // Writes the session to SignAnt and SPUser, then registers user_id with the Umeng
        // analytics profile and as a push alias of type "umengPush"; the alias callback only logs.
        SignAnt.getInstance(mActivity).setUser(userModel.token, userModel.user_id);
        SPUser.setMember_id(mActivity, userModel.user_id);
        MobclickAgent.onProfileSignIn("umengPush",userModel.user_id );
        PushAgent.getInstance(getApplicationContext()).setAlias(userModel.user_id, "umengPush", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {

                LogUtil.e("onMessage", b + "--");
            }
        });
        LogUtil.e("user_id", userModel.user_id);
    }


    /**
     * Forwards any captured Weixin identity to sign-up; the extras are null when the user never
     * authorized.
     */
    private void openSignup() {
        Intent i = new Intent();
        i.setClass(mActivity, SignupActivity.class);
        i.putExtra("wxopenid", mWxOpenId);
        i.putExtra("wxusername", media_username);
        i.putExtra("wxunionid", media_unionid);
        startActivityForResult(i, REQ_CODE_SIGN_UP);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is passed to UMShareAPI so the Weixin authorization started in oauthDelete
        // gets its callback, before this screen's own request codes are checked.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE_SIGN_UP:
                // A successful sign-up closes this screen as well; a cancelled or failed one
                // leaves the user here.
                if (resultCode != RESULT_OK) {
                    return;
                }

                finish();
                break;
            case YOGER_LOGIN:
                if (resultCode != RESULT_OK) {
                    return;
                }
                setProgressDialogShow(true);

                ApRequest request1 = new ApRequest();
                // The web page returns the two values split by a single space, e.g. "1024 abcdef"
                // gives parames[0] "1024" and parames[1] "abcdef"; the request is run with
                // execute() rather than executeApRequest.
                Bundle bundle = data.getExtras();
                String param = bundle.getString("result");
                LogUtil.e("result", param + "---");
                // result is "user_id token"
                String parames[] = param.split(" ");
                requestSigninYoger(request1, parames[0], parames[1]);
                request1.execute();
                break;
        }
    }

    private void oauthDelete() {

        // Asks the share SDK for the Weixin profile. onComplete copies the profile map into fields
        // and at once tries a Weixin sign-in without phone or code.
        UMShareAPI.get(this).getPlatformInfo(SigninActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                setProgressDialogShow(false);
                if(map == null)
                    return;

                mWxOpenId = map.get("openid").toString();
                media_unionid = map.get("unionid").toString();
                media_username = map.get("name").toString();
                country = map.get("country").toString();
                city = map.get("city").toString();
                province = map.get("province").toString();
                language = map.get("language").toString();
                headimgurl = map.get("iconurl").toString();
                sex = map.get("gender").toString();
                // Once authorization succeeds, the Weixin button is hidden and the sign-in
                // proceeds with the captured values.
                findViewById(R.id.sign_in_wx_iv).setVisibility(View.GONE);
                signinByWeixin(mWxOpenId, media_unionid, media_username,null, null, country,
                        city, province, language, headimgurl, sex);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                LogUtils.e("fdasfasfsa", share_media.toString() + "");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                LogUtils.e("fdasfasfsa1", share_media.toString() + "");
            }
        });
    }

    /**
     * Shows the dialog, then builds and sends the bind request; the callback hides the dialog
     * again on any reply or timeout.
     */
    private void signinByWeixin(String openId, String unionid, String nickname,
                                String verify_num, String verify_code, String country,
                                String city, String province, String language, String headimgurl,
                                String usex) {
        setProgressDialogShow(true);
        ApRequest apRequest = newSigninByWeixinReq(openId, unionid, nickname, verify_num, verify_code, country, city, province, language, headimgurl, usex);
        executeApRequest(apRequest);
    }

    /**
     * Posts the full Weixin profile to the bind endpoint on the HTTPS host. Phone and code are
     * included only when both are non-null, as on the bind button path; the first call from
     * onComplete passes null for both.
     */
    private ApRequest newSigninByWeixinReq(String openId, String unionid, String nickname, String verify_num, String verify_code, String country, String city, String province, String language, String headimgurl, String usex) {

        HashMap<String, String> params = new HashMap<>();
        params.put("media_id", "31");
        params.put("openid", openId);
        params.put("unionid", unionid);
        params.put("nickname", nickname);
        params.put("country", country);
        params.put("city", city);
        params.put("province", province);
        params.put("language", language);
        params.put("headimgurl", headimgurl);
        params.put("sex", usex);
        if (verify_num != null && verify_code != null) {
            params.put("phone", verify_num);
            params.put("code", verify_code);
        }
        ApRequest request = new ApRequest();
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        request.setUrl(MallApi.getHostHttps() + "&app=member&act=new_bind");
        request.setFormData(params);
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse response) {
                setProgressDialogShow(false);
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }

                JSONObject jo = null;

                try {
                    jo = new JSONObject(new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (null == jo) {
                    return;
                }

                // Here data -1 is checked without looking at error. It puts the layout into
                // phone-binding mode: the password form and sign-in button are hidden, and
                // linear_verify and the bind button are shown. Any other reply is parsed as a
                // UserModel and followed by the user-info request.
                if ((!(null == jo.opt("data")) && jo.optInt("data") == -1)) {
                    mEmailSignInButton.setVisibility(View.GONE);
                    mUserNameAtv.setVisibility(View.GONE);
                    password_login.setVisibility(View.GONE);
                    linear_verify.setVisibility(View.VISIBLE);
                    auth_button.setVisibility(View.VISIBLE);
                } else {
                    Log.e("MARR", "jo.optString(\"data\"):" + jo.optString("data"));
                    UserModel userModel = new Gson().fromJson(jo.optString("data"), UserModel.class);
                    insertUserToPref(userModel);
                    executeApRequest(userDataRequest());
                }
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
            }
        });

        return request;
    }

    private void openPasswordUpdate() {
        startActivity(new Intent(mActivity, PasswordUpdateActivity.class));
    }

    /**
     * Opens WebActivity on the Yoger login page; the string it returns is handled under
     * YOGER_LOGIN in onActivityResult.
     */
    @OnClick(R.id.sign_in_youger_iv)
    void doYoger() {

        Intent i = new Intent();
        i.putExtra("link_url", "https://mall.example/index.php?pf=m&app=member&act=Yoger_Socialize_Login");
        i.putExtra("page_name", "优个登录");
        i.setClass(this, WebActivity.class);
        startActivityForResult(i, YOGER_LOGIN);
    }

    public void requestSigninYoger(ApRequest request, String user_id, String token) {

        // user_id and token travel in the query string, and the posted form body is an empty map.
        String url = MallApi.getHostHttps() + "&app=member&act=Yoger_Socialize_Login_Token&user_id=" + user_id + "&token=" + token;
        HashMap<String, String> params = new HashMap<>();
        request.setUrl(url);
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        request.setFormData(params);
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse response) {

                setProgressDialogShow(false);
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }

                JSONObject jo = null;
                try {
                    jo = new JSONObject(new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (null == jo) {
                    return;
                }

                // Same rules as the password login reply: data -1 within an error reveals the
                // verification section, and success stores the user and fetches the user info.
                if (jo.opt("error") != null && jo.optInt("error") != 0) {
                    if (jo.opt("data") != null && jo.optInt("data") == -1) {
                        ToastUtils.showLong(mActivity, "用户未绑定手机");
                        show_VerifyUI(true);

                    } else {
                        ToastUtils.showLong(mActivity, jo.optString("msg"));
                    }
                } else {
                    UserModel userModel = new Gson().fromJson(jo.optString("data"), UserModel.class);
                    insertUserToPref(userModel);
                    executeApRequest(userDataRequest());//请求用户个人信息
                }
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
            }
        });
    }
}
