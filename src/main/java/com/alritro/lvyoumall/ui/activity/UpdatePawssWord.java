/*
 * Runs the phone-verification step of a password change. The number comes from the "phone" intent
 * extra and is shown in a disabled field. "Get code" requests an SMS and starts a 60-second
 * countdown that locks the button. "Next" sends the entered code with that number, and on success
 * opens UpdatePawssWord2 with the phone and closes this screen.
 */
package com.alritro.lvyoumall.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.PrefAnt;
import com.alritro.lvyoumall.util.DateUtil;
import com.alritro.lvyoumall.util.alipay.Rsa;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePawssWord extends BaseActivity {

    private TextView mGetCodeTv;
    private EditText mPhoneNoEt;
    private EditText mCodeEt;
    private Button next;
    private ImageView back;
    private String phone;
    /**
     * Replaced on each "get code" tap; it is kept in a field so onDestroy can cancel it and its
     * callbacks stop touching views after the activity is gone.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        // initdata must run before initview, because initview writes the phone read from the
        // intent into the field.
        initdata();
        initview();
        initevent();


    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void initview() {
        mGetCodeTv = (TextView)findViewById(R.id.sign_up_get_code_tv);
        mPhoneNoEt = (EditText)findViewById(R.id.sign_up_phone_no_et);
        back = (ImageView) findViewById(R.id.title_bar_icon_iv);
        mPhoneNoEt.setText(phone);
        mPhoneNoEt.setEnabled(false);
        mCodeEt = (EditText) findViewById(R.id.sign_up_code_et);
        next = (Button) findViewById(R.id.sign_up_next);
    }
    private void initdata(){
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");

    }
    private void initevent() {
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the number from the intent extra, not the field text, along with the
                // trimmed code.
                smsCodeVerify(phone,mCodeEt.getText().toString().trim());

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mGetCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCodeSms();

                // Ticks every 1000 ms for 60000 ms. Each tick disables the button and shows the
                // remaining whole seconds, so 59999 ms shows 59. The timer starts whether or not
                // the SMS request succeeds.
                timer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mGetCodeTv.setEnabled(false);
                        mGetCodeTv.setText(String.format("剩余时间%s秒", millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        mGetCodeTv.setEnabled(true);
                        mGetCodeTv.setText("获取验证码");
                    }
                };
                timer.start();
            }
        });

    }

    private void getCodeSms() {
        String phoneNo = mPhoneNoEt.getText().toString();
        setProgressDialogShow(true);
        executeApRequest(newSmsCodeReq(phoneNo));
    }

    private ApRequest newSmsCodeReq(String phoneNo) {
        ApRequest request = new ApRequest();
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        String gmtime = DateUtil.getTimeStamp();
        // The query carries the number, the device token, a timestamp and str, the MD5 digest of
        // the device token, timestamp and number joined in that order. Changing any of these
        // values or their order gives a different str.
        request.setUrl(MallApi.getHost() + "&app=member&act=findpwd&no=" + phoneNo
                + "&device_token=" + PrefAnt.getInstance(mActivity).getDeviceToken()
                + "&gmtime=" + gmtime
                + "&str=" + Rsa.getMD5(PrefAnt.getInstance(mActivity).getDeviceToken() + gmtime + phoneNo ));
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                // The dialog is hidden before any check, so every exit path clears it; onTimeout
                // clears it as well.
                setProgressDialogShow(false);
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }
                JSONObject jb = null;
                try {
                    jb = new JSONObject(new String(response.getBody()));
                    Log.e("MARR","发送注册码短信返回的json:"+jb);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A parse failure leaves jb null, and that case is reported as a network error.
                if (jb == null) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }
                if (jb.opt("error") != null && jb.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, jb.optString("msg"));
                    return;
                }
                ToastUtils.showLong(mActivity, "已发送");
            }

            @Override
            public void onTimeout(ApRequest request) {
                setProgressDialogShow(false);
            }
        });

        return request;
    }
    private void smsCodeVerify(String phone,String code) {
        executeApRequest(newSmsCodeVerifyReq(phone,code));
    }


    private ApRequest newSmsCodeVerifyReq(String phone,String code) {
        ApRequest request = new ApRequest();
        // Only the code is URL-encoded, so spaces or & in the typed input cannot break the query.
        request.setUrl(MallApi.getHost() + "&app=member&act=sms_ck&no=" + phone + "&code="  + Uri.encode(code));
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }
                JSONObject jb = null;
                try {
                    jb = new JSONObject(new String(response.getBody()));
                    Log.e("MARR","验证注册码返回的json:" + jb);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jb == null) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }
                if (jb.opt("error") != null && jb.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, jb.optString("msg"));
                    return;
                }

                // The phone moves on to the next step, and finish removes this screen so that
                // going back skips it.
                UpdatePawssWord2.startUpdatePawssWord2(UpdatePawssWord.this,UpdatePawssWord.this.phone);
                finish();
            }

            @Override
            public void onTimeout(ApRequest request) {

            }
        });

        return request;



    }
}
