/*
 * Lets a logged-in user bind a phone number in two steps: request an SMS code for the entered
 * number, then submit the number together with that code. sendCode starts a 60-second countdown on
 * the code button and posts the send-code request, while bind posts the number and code. Both
 * requests send the login token as form data and show the progress dialog until their callback
 * runs. A non-200 status, an unparseable body or a nonzero "error" field ends in a toast. A
 * successful bind returns RESULT_OK to the caller and closes the screen. The countdown timer is
 * shared state that onDestroy cancels.
 */
package com.alritro.lvyoumall.ui.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.util.DialogUtils;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.TaskUtils;
import com.alritro.machao.common.util.TelephoneUtils;
import com.alritro.machao.common.util.ToastUtils;
import com.alritro.machao.common.util.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBindActivity extends BaseActivity {

    EditText mMobileEt;
    EditText mCodeEt;
    Button mCodeBtn;
    /**
     * Holds the countdown started by the most recent sendCode. onDestroy cancels it so that ticks
     * stop updating the button after the activity is gone.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView sets the content view, so it must run before any view lookup.
        initView();
        // Intent extras come first and saved state second, so initData uses the extras whenever
        // they are non-null.
        initData(getIntent().getExtras(), savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        setContentView(R.layout.activity_mobile_bind);

        initTitleBar();
        mMobileEt = (EditText) $(R.id.mobile_et);
        mCodeEt = (EditText) $(R.id.code_et);
        mCodeBtn = (Button) $(R.id.code_btn);
        $(R.id.bind_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });
        mCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });

        // Prefills the field with the device's own number, if one is available. A leading "+86" is
        // cut off, so "+86" followed by eleven digits leaves only the eleven digits.
        String mobileNo = TelephoneUtils.getPhoneNo(mActivity);
        if (!TextUtils.isEmpty(mobileNo)) {
            if (mobileNo.startsWith("+86")) {
                mobileNo = mobileNo.substring(3);
            }
            mMobileEt.setText(mobileNo);
        }
    }

    private void initTitleBar() {
        View titleBar = mActivity.findViewById(R.id.title_bar);
        TextView title = (TextView) Utils.$(titleBar, R.id.title_bar_title_tv);
        title.setText("绑定手机");

        ImageView backIv = (ImageView) Utils.$(titleBar, R.id.title_bar_icon_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Always runs the no-argument initData first. It then passes only the first non-null bundle to
     * initData(Bundle). For example, with null extras and non-null saved state, the saved state is
     * used.
     */
    private void initData(Bundle... savedInstanceState) {
        initData();

        for (Bundle bundle : savedInstanceState) {
            if (bundle != null) {
                initData(bundle);
                break;
            }
        }
    }

    private void initData() {

    }

    private void initData(Bundle savedInstanceState) {

    }

    private void sendCode() {
        // The login check comes first, so a logged-out user gets the login dialog and no countdown
        // starts.
        if (!SignAnt.getInstance(mActivity).isLogin()) {
            DialogUtils.login(mActivity);
            return;
        }

        String mobileNo = String.valueOf(mMobileEt.getText());
        if (TextUtils.isEmpty(mobileNo)) {
            mMobileEt.setError("手机号不能为空");
            return;
        }
        // The countdown starts before the request is sent. The button therefore stays disabled for
        // the full 60 seconds even if the request times out or fails.
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                mCodeBtn.setEnabled(false);
                // Integer division truncates the seconds. For example, 59999 ms left shows 59.
                mCodeBtn.setText(millisUntilFinished / 1000 + "秒后可重新获取");
            }

            public void onFinish() {
                mCodeBtn.setEnabled(true);
                mCodeBtn.setText("获取验证码");
            }
        }.start();

        // The progress dialog is hidden in onResponse and onTimeout.
        setProgressDialogShow(true);
        // The request runs asynchronously, and this method returns right away.
        ApRequest apRequest = newBindSmsReq(SignAnt.getInstance(mActivity).getToken(), mobileNo);
        executeApRequest(apRequest);
    }

    /**
     * Checks run in this order: login, then phone number, then code. The first failing check shows
     * its message and stops, so a missing number is reported before a missing code.
     */
    private void bind() {
        if (!SignAnt.getInstance(mActivity).isLogin()) {
            DialogUtils.login(mActivity);
            return;
        }

        String mobileNo = String.valueOf(mMobileEt.getText());
        if (TextUtils.isEmpty(mobileNo)) {
            mMobileEt.setError("手机号不能为空");
            return;
        }

        String code = String.valueOf(mCodeEt.getText());
        if (TextUtils.isEmpty(code)) {
            mCodeEt.setError("验证码不能为空");
            return;
        }

        setProgressDialogShow(true);
        ApRequest apRequest = newBindReq(SignAnt.getInstance(mActivity).getToken(), mobileNo, code);
        executeApRequest(apRequest);
    }

    private ApRequest newBindSmsReq(String token, String mobileNo) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        ApRequest apRequest = new ApRequest();
        // The phone number goes into the URL query, escaped with Uri.encode, and the token travels
        // in the POST form body.
        apRequest.setUrl(MallApi.getHost() + "&app=member&act=phone_act&no=" + Uri.encode(mobileNo));
        apRequest.setMethod(ApRequest.HTTP_METHOD.POST);
        apRequest.setFormData(params);
        apRequest.setCallback(new IApCallback() {
            @Override
            public void onTimeout(ApRequest request) {
                setProgressDialogShow(false);
            }

            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                setProgressDialogShow(false);
                // Any status other than 200 is treated as a network error, and the body is not
                // read.
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }
                JSONObject jobject = null;
                try {
                    // The body bytes are decoded with the platform default charset. A parse
                    // failure leaves jobject null, which the next check handles.
                    jobject = new JSONObject(new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jobject == null) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }
                // A missing "error" field counts as success. A present value that optInt reads as
                // nonzero shows the server's "msg" instead. A non-numeric value reads as 0 and so
                // also passes.
                if (jobject.opt("error") != null && jobject.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, jobject.optString("msg"));
                    return;
                }
                // The background step does nothing. The success toast is shown in onPostExecute on
                // the main thread once the task completes.
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

                    @Override
                    protected void onPostExecute(Object result) {
                        super.onPostExecute(result);
                        ToastUtils.showLong(mActivity, "验证短信已发送");
                    }

                    @Override
                    protected Object doInBackground(Object... params) {
                        return null;
                    }
                });
            }
        });
        return apRequest;
    }

    private ApRequest newBindReq(String token, String mobileNo, String code) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        ApRequest apRequest = new ApRequest();
        // The number and the code are both escaped and sent in the query string, while the token
        // stays in the form body as with the send-code request.
        apRequest.setUrl(MallApi.getHost() + "&app=member&act=phone_active&no=" + Uri.encode(mobileNo)
                + "&code=" + Uri.encode(code));
        apRequest.setMethod(ApRequest.HTTP_METHOD.POST);
        apRequest.setFormData(params);
        apRequest.setCallback(new IApCallback() {
            @Override
            public void onTimeout(ApRequest request) {
                setProgressDialogShow(false);
            }

            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                setProgressDialogShow(false);
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }
                JSONObject jobject = null;
                try {
                    jobject = new JSONObject(new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jobject == null) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }
                // The same "error" and "msg" rules apply as for the send-code response.
                if (jobject.opt("error") != null && jobject.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, jobject.optString("msg"));
                    return;
                }
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

                    @Override
                    protected void onPostExecute(Object result) {
                        super.onPostExecute(result);
                        ToastUtils.showLong(mActivity, "绑定成功");
                        // The result is set before finish so that the calling activity receives
                        // RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    protected Object doInBackground(Object... params) {
                        return null;
                    }
                });
            }
        });
        return apRequest;
    }


}
