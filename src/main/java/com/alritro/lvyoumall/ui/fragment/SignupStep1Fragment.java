/*
 * Runs the first signup step: it shows a captcha image, has the server check the phone and
 * captcha, then asks the server to send an SMS code. On success it passes the phone and captcha to
 * the host activity for step two. The captcha reloads when the view is created, when the image is
 * tapped (at most once per two seconds), and after any error the server reports. The SMS request
 * is built and sent only from the check request's success callback, so the two always run in that
 * order. The host must be a SignupActivity.
 */
package com.alritro.lvyoumall.ui.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.GlobalData;
import com.alritro.lvyoumall.app.PrefAnt;
import com.alritro.lvyoumall.ui.activity.SignupActivity;
import com.alritro.lvyoumall.util.DateUtil;
import com.alritro.lvyoumall.util.Util;
import com.alritro.lvyoumall.util.alipay.Rsa;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于注册过程的第一个Fragment
 */
public class SignupStep1Fragment extends BaseFragment {

    /**
     * Set in onAttach by a cast, so attaching to any other activity type throws
     * ClassCastException.
     */
    private SignupActivity mSignupActivity;
    /**
     * Time in milliseconds of the last reload accepted from a tap. It starts at 0, so the first
     * tap always passes.
     */
    private long mLastReqCodeImageTime;

    public SignupStep1Fragment() {
    }

    public static SignupStep1Fragment newInstance() {
        return new SignupStep1Fragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mSignupActivity = (SignupActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_signup_step1, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the layout returned by onCreateView exists, since both calls look up views by
        // id.
        initView();
        getCodeImage();
    }

    private void getCodeImage() {
        // The current time makes each URL unique, so ImageLoader fetches a new captcha instead of
        // reusing an image cached under an earlier URL.
        String url = MallApi.getHost()
                    + "&app=member&act=get_captcha&device_token="
                    + PrefAnt.getInstance(getActivity()).getDeviceToken()
                    + "&ts="
                    + System.currentTimeMillis();
        Log.e("url",url);
        ImageView ivCodeImage = (ImageView) $(R.id.ivCodeImage);
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, ivCodeImage, GlobalData.sDisplayImageOptions);
        }
    }

    private void initView() {
        $(R.id.tvNextStep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = ((EditText) $(R.id.etPhone)).getText().toString();
                String imageCode = ((EditText) $(R.id.etImageCode)).getText().toString();

                // Only emptiness is checked, phone first and then captcha; the phone format is
                // left to the server.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort(getActivity(), "手机号不能为空");
                    return;
                } else if (TextUtils.isEmpty(imageCode)) {
                    ToastUtils.showShort(getActivity(), "验证码不能为空");
                    return;
                }
                setProgressDialogShow(true);
                executeApRequest(newImageCodeCheckThenSendSmsCodeRequest(phone, imageCode));
            }
        });
        $(R.id.ivCodeImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                // Example: with the last accepted tap at 9000 ms, a tap at 10500 is 1500 ms later,
                // which is not over 2000. It is rejected and the stored time stays at 9000.
                if (currentTime - mLastReqCodeImageTime > 2000) {
                    mLastReqCodeImageTime = currentTime;
                    getCodeImage();
                } else { //防止手速过快产生连续点击
                    ToastUtils.showShort(getActivity(), "手速过快");

                }
            }
        });
    }

    //管理判断验证码是否正确
    private ApRequest newImageCodeCheckThenSendSmsCodeRequest(final String phone, final String imageCode) {
        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.POST);
        // The phone and captcha are URL-encoded; the device token and version are appended as they
        // are.
        String url = MallApi.getHost()
                + "&app=member&act=check_captcha"
                + "&phone=" + Uri.encode(phone)
                + "&device_token=" + PrefAnt.getInstance(mActivity).getDeviceToken()
                + "&captcha=" + Uri.encode(imageCode)
                +"&ver=" + Util.getVersionName(mActivity);
        req.setUrl(url);
        req.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                // The dialog is hidden on every response path; the success path shows it again for
                // the SMS request.
                setProgressDialogShow(false);
                if (response.getStatusCode() != 200) {
                    ToastUtils.showShort(mActivity, "网络错误");
                    return;
                }

                JSONObject jo = null;
                try {
                    jo = new JSONObject(new String(response.getBody()));
                    Log.e("MARR", "ImageCodeCheck的json:" + jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(mActivity, "网络错误");
                    return;
                }
                if (jo.opt("error") != null && jo.optInt("error") != 0) {
                    ToastUtils.showShort(mActivity, jo.optString("msg"));
                    // A rejected check loads a new captcha image so the user enters a fresh code.
                    getCodeImage();
                    return;
                }
                setProgressDialogShow(true);
                executeApRequest(newSmsCodeRequest(phone, imageCode));
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
                ToastUtils.showShort(mActivity, "网络错误");
            }
        });

        return req;
    }

    //发送短信验证码
    private ApRequest newSmsCodeRequest(final String phone, final String imageCode) {
        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.POST);
        // The timestamp is taken once so that the gmtime parameter and the hashed string use the
        // same value.
        String gmtime = DateUtil.getTimeStamp();
        String url = MallApi.getHost()
                + "&app=member&act=phone_sms"
                + "&no=" + Uri.encode(phone)
                + "&device_token=" + PrefAnt.getInstance(mActivity).getDeviceToken()
                + "&gmtime=" + gmtime
                + "&str=" + Rsa.getMD5(PrefAnt.getInstance(mActivity).getDeviceToken()
                    + gmtime
                    + phone)
                + "&captcha=" + Uri.encode(imageCode);
        req.setUrl(url);
        req.setCallback(new IApCallback() {

            @Override
            public void onTimeout(ApRequest request) {
                // A timeout only hides the dialog; no message is shown.
                setProgressDialogShow(false);
            }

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
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }
                if (jo.opt("error") != null && jo.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, jo.optString("msg"));
                    // Any server-reported error loads a new captcha before the user can retry.
                    getCodeImage();                     //拿新的图片验证码
                    return;
                }

                ToastUtils.showLong(mActivity, "已发送验证码，请注意查收");
                // Step two receives the same phone and captcha that were used to request the SMS.
                mSignupActivity.gotoStep2(phone, imageCode);        //跳转到第二步
            }
        });
        return req;
    }
}
