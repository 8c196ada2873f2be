/*
 * Second signup screen: it takes the phone number and image captcha from its arguments, disables
 * the resend button for 60 seconds as soon as the view is built, and lets the user request a new
 * SMS code or submit the one they typed. Sending a code is a signed POST whose signature is an MD5
 * of device token, timestamp and phone. Verifying sends only phone and code. Both requests show a
 * progress dialog that their callbacks hide again. A non-200 status, unparseable JSON or a nonzero
 * "error" field counts as failure and shows a toast; on success a send restarts the countdown and
 * a verify moves the activity to step 3.
 */
package com.alritro.lvyoumall.ui.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.PrefAnt;
import com.alritro.lvyoumall.ui.activity.SignupActivity;
import com.alritro.lvyoumall.util.DateUtil;
import com.alritro.lvyoumall.util.alipay.Rsa;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupStep2Fragment extends BaseFragment {

    /**
     * Create the fragment through this factory, because onViewCreated reads both values back from
     * getArguments() and would fail on null arguments.
     */
    public static SignupStep2Fragment newInstance(String phone,String image_code){
        Bundle args=new Bundle();
        args.putString("phone",phone);
        args.putString("image_code",image_code);
        SignupStep2Fragment fragment=new SignupStep2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set by the cast in onAttach, so attaching to any activity other than SignupActivity throws
     * ClassCastException; it is used to jump back to step 1 or forward to step 3.
     */
    private SignupActivity mSignupActivity;

    private String mPhone;
    private String mImageCode;
    /**
     * Holds the running resend countdown so a new countdown can cancel it and onDestroyView can
     * stop it.
     */
    private CountDownTimer mTimer;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        mSignupActivity = (SignupActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_signup_step2,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPhone=getArguments().getString("phone");
        mImageCode=getArguments().getString("image_code");
        initView();
    }

    private void initView() {
        // An empty code is rejected locally; otherwise the dialog shown here is hidden by the
        // verify request's callback on response or timeout.
        $(R.id.tvNextStep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code=((EditText)$(R.id.etSmsCode)).getText().toString();
                if(TextUtils.isEmpty(code))
                {
                    ToastUtils.showShort(getActivity(),"验证码不能为空");
                    return;
                }
                setProgressDialogShow(true);
                executeApRequest(newSmsCodeVerifyReq(mPhone,code));
            }
        });

        ((TextView)$(R.id.tvSendSmsCode)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSmsCode();
            }
        });

        // The button starts locked for 60 seconds as soon as the view exists, before any send from
        // this screen.
        countDownSmsCode();
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops later onTick/onFinish calls from writing into the TextView of a
        // destroyed view.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroyView();
    }

    private void countDownSmsCode() {
        final TextView tvSendSmsCode=(TextView)$(R.id.tvSendSmsCode);

        // Cancelling the previous timer keeps two countdowns from taking turns rewriting the label
        // when a resend succeeds mid-count.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // The countdown runs 60000 ms with a tick every 1000 ms, and the label shows whole seconds
        // by integer division, e.g. 59400 ms left shows 59s; onFinish re-enables the button.
        CountDownTimer timer=new CountDownTimer(1000 *60,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvSendSmsCode.setEnabled(false);
                tvSendSmsCode.setText("重新发送（"+millisUntilFinished / 1000 + "s）");
            }

            @Override
            public void onFinish() {
                tvSendSmsCode.setEnabled(true);
                tvSendSmsCode.setText("重新发送");
            }
        };

        mTimer = timer;
        timer.start();
    }
    private void requestSmsCode()
    {
        // Without a phone number there is nothing to send to, so the user is sent back to step 1
        // instead.
        if(TextUtils.isEmpty(mPhone))
        {
            ToastUtils.showShort(getActivity(),"手机号不能为空");
            mSignupActivity.gotoStep1();
            return;
        }

        setProgressDialogShow(true);
        executeApRequest(newSmsCodeRequest(mPhone));
    }

    private ApRequest newSmsCodeRequest(String phone) {
        ApRequest apRequest=new ApRequest();
        apRequest.setMethod(ApRequest.HTTP_METHOD.POST);
        PrefAnt prefAnt=PrefAnt.getInstance(mActivity);
        String uni=prefAnt.getDeviceToken();
        // the same timestamp goes into gmtime and the signature
        String gmtime=DateUtil.getTimeStamp();
        // The signature is the MD5 of device token, timestamp and phone joined with no separators,
        // in that order, using the same values placed in the URL.
        String str= Rsa.getMD5(uni+gmtime+phone);

        // Only the phone and captcha are URL-encoded; the device token, timestamp and hex digest
        // are appended as they are.
        String url= MallApi.getHost()
                +"&app=member&act=phone_sms"
                +"&no="+Uri.encode(phone)
                +"&device_token="+uni
                +"&gmtime="+gmtime
                +"&str="+str
                +"&captcha="+Uri.encode(mImageCode);
        apRequest.setUrl(url);
        apRequest.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                setProgressDialogShow(false);
                if(apResponse.getStatusCode() !=200)
                {
                    ToastUtils.showLong(mActivity,"网络错误");
                    return;

                }

                JSONObject json=null;
                try {
                    json=new JSONObject(new String(apResponse.getBody()));
                    Log.e("MARR","发送注册码短信返回的json:"+json);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showLong(mActivity,"网络错误");
                    return;
                }
                // A response without an "error" key counts as success; failure needs the key to be
                // present and nonzero, and the server's "msg" is shown.
                if(json.opt("error") !=null &&  json.optInt("error") !=0)
                {
                    ToastUtils.showLong(mActivity,json.optString("msg"));
                    return;
                }
                ToastUtils.showLong(mActivity,"已发送");
                // Only a confirmed send restarts the 60-second lockout; failures leave the button
                // as it was.
                countDownSmsCode();
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
                ToastUtils.showLong(mActivity,"网络错误");
            }
        });

        return apRequest;
    }


    /**
     * The verify request carries no device token or signature, only the URL-encoded phone and the
     * typed code.
     */
    private ApRequest newSmsCodeVerifyReq(final String phone, String code) {
        ApRequest apRequest=new ApRequest();
        String  url=MallApi.getHost()
                +"&app=member&act=sms_ck"
                +"&no="+Uri.encode(phone)
                +"&code="+Uri.encode(code);
        apRequest.setUrl(url);
        apRequest.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                setProgressDialogShow(false);
                if(apResponse.getStatusCode() !=200)
                {
                    ToastUtils.showLong(mActivity,"网络错误");
                    return;
                }

                JSONObject json=null;
                try {
                    json=new JSONObject(new String(apResponse.getBody()));
                    Log.e("MARR","验证注册码返回的json:"+json);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showLong(mActivity,"网络错误");
                    return;
                }
                if(json.opt("error") != null && json.optInt("error") !=0)
                {
                    ToastUtils.showLong(mActivity,json.optString("msg"));
                    return;
                }
                // Success passes only the phone on to step 3; the verified code is not kept.
                mSignupActivity.gotoStep3(mPhone);
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
                ToastUtils.showLong(mActivity,"网络错误");
            }
        });

        return apRequest;
    }

}
