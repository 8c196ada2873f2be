/*
 * Runs phone registration as three step fragments that are swapped into one container. onCreate
 * reads optional third-party account ids from the launching intent and shows step 1. The public
 * gotoStep2, gotoStep3 and bindAndSignUp methods move the flow forward. bindAndSignUp posts the
 * phone and password to the member phone_register endpoint, adding the account ids when all three
 * are present. On success it stores the returned token and user id through SignAnt and finishes
 * with RESULT_OK; on failure it shows a toast and hides the progress dialog.
 */
package com.alritro.lvyoumall.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.google.gson.Gson;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.model.UserModel;
import com.alritro.lvyoumall.ui.fragment.SignupStep1Fragment;
import com.alritro.lvyoumall.ui.fragment.SignupStep2Fragment;
import com.alritro.lvyoumall.ui.fragment.SignupStep3Fragment;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class SignupActivity extends BaseActivity{
    /**
     * These are the intent extra keys. The account is bound only when all three values are
     * non-empty, because newSignUpAndBindReq adds the media fields only in that case.
     */
    public static final String ARG_WX_OPEN_ID = "wxopenid";
    public static final String ARG_WX_USER_NAME = "wxusername";
    public static final String ARG_WX_UNION_ID = "wxunionid";
    @BindView(R.id.fragment_container)
    View mFragmentContainer;
    /**
     * These are null when the launching intent lacks the extras, and registration then goes ahead
     * without binding.
     */
    private String mWxOpenId;
    private String mWxUserName;
    private String mWxUnionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWxOpenId = getIntent().getStringExtra(ARG_WX_OPEN_ID);
        mWxUserName = getIntent().getStringExtra(ARG_WX_USER_NAME);
        mWxUnionId =getIntent().getStringExtra(ARG_WX_UNION_ID);
        initView();
        // Step 1 is not added to the back stack, so pressing back on it leaves the activity.
        gotoStep1();
    }

    private void initView() {
        setContentView(R.layout.activity_signup);
        // Binding must follow setContentView, since the view lookups search the inflated layout.
        ButterKnife.bind(mActivity);

        initTitleBar();
    }
    private void initTitleBar(){

        View titleBarView = findViewById(R.id.title_bar);

        titleBarView.findViewById(R.id.title_bar_icon_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView title_bar_title_tv = (TextView) titleBarView.findViewById(R.id.title_bar_title_tv);
        title_bar_title_tv.setText("手机快速注册");

    }


    public void gotoStep1(){
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, SignupStep1Fragment.newInstance())
                .commit();
    }
    public void gotoStep2(String phone, String cc) {
        // An empty or null phone stops here with a toast, and step 2 is never shown.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(this, "手机号不能为空");
            return;
        }


        // Step 2 is added to the back stack, so back returns to step 1. Step 3 below is not added,
        // so its own transaction cannot be undone with back.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, SignupStep2Fragment.newInstance(phone, cc))
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(null)
                .commit();
    }
    public void gotoStep3(String phone) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, SignupStep3Fragment.newInstance(phone))
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }
    public void bindAndSignUp(String phone, String password){

        // The dialog shows before the request is sent. Every failure path in the callback hides
        // it; the success path finishes the activity instead.
        setProgressDialogShow(true);

        // Only the open id is checked here. If it is set but the name or union id is empty, the
        // request still leaves out all media fields.
        if(!TextUtils.isEmpty(mWxOpenId)){
            executeApRequest(newSignUpAndBindReq(phone, password, mWxOpenId, mWxUserName, mWxUnionId));
        }else{
            executeApRequest(newSignUpAndBindReq(phone, password, null, null, null));
        }

    }
    private ApRequest newSignUpAndBindReq(String userName, String password,
                                          @Nullable String wxOpenId, @Nullable String wxUserName, @Nullable String wxUnionId){
        Map<String, String> params = new HashMap<>();
        params.put("no", userName);
        params.put("pwd", password);

        // All three ids must be non-empty. For example, an open id and a name with a null union id
        // send only no and pwd.
        if(!TextUtils.isEmpty(wxOpenId)
                && !TextUtils.isEmpty(wxUserName)
                && !TextUtils.isEmpty(wxUnionId)){
            params.put("media_id","31");
            params.put("media_uid", wxOpenId);
            params.put("media_username", wxUserName);
            params.put("media_unionid", wxUnionId);
        }

        ApRequest apRequest = new ApRequest();
        apRequest.setUrl(MallApi.getHostHttps() + "&app=member&act=phone_register");
        apRequest.setMethod(ApRequest.HTTP_METHOD.POST);
        apRequest.setFormData(params);
        apRequest.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {

                // Only HTTP 200 is parsed; any other status is reported as a network error.
                if (apResponse.getStatusCode() == 200) {
                    String jsonStr = new String(apResponse.getBody());
                    JSONObject jo = null;
                    try {
                        jo = new JSONObject(jsonStr);
                        Log.e("MARR","注册返回的error:"+jo.optInt("error"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showLong(mActivity, "网络错误");
                        setProgressDialogShow(false);
                        return;
                    }
                    // A reply with no error field counts as success, as does error 0. For example,
                    // {"error":0,"data":{...}} logs the user in, while {"error":1,"msg":"..."}
                    // shows that msg.
                    if (jo.opt("error") == null || jo.optInt("error") == 0) {

                        // The data value is read as a string and mapped onto UserModel by Gson.
                        // Only its token and user_id are used afterwards.
                        UserModel user = new Gson().fromJson(jo.optString("data"), UserModel.class);

                        insertUserToPref(user);

                        // The caller that launched this activity for a result receives RESULT_OK
                        // once the session has been stored.
                        setResult(Activity.RESULT_OK);
                        finish();


                    }else{
                        setProgressDialogShow(false);
                        ToastUtils.showLong(mActivity, jo.optString("msg"));
                    }
                }else{
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                }
            }
            @Override
            public void onTimeout(ApRequest apRequest) {
                ToastUtils.showLong(mActivity, "网络错误");
                setProgressDialogShow(false);
            }
        });
        return apRequest;
    }

    /**
     * Persists the session by passing the token and user id to the SignAnt instance for this
     * activity.
     */
    private void insertUserToPref(UserModel user){
        SignAnt.getInstance(mActivity).setUser(user.token, user.user_id);
    }


}
