/*
 * Lets the user set a new password for the account identified by a phone number from the launching
 * intent, then posts it to the mall host's changepwd action. startUpdatePawssWord2 stores the
 * number under the "phone" extra, and initdata reads it back in onCreate. The OK button validates
 * both fields before passwordUpdate builds the request and hands it to executeApRequest. On a
 * successful JSON reply the returned token and user id are stored through SignAnt and the screen
 * closes; a non-200 status, an unparseable body or a nonzero "error" only shows a toast and leaves
 * the screen open.
 */
package com.alritro.lvyoumall.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.google.gson.Gson;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.model.UserModel;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UpdatePawssWord2 extends BaseActivity {
    private ImageView                      back;
    private Button                         bt_ok;
    private EditText                       et_new_password, et_confirm_new_password;
    /**
     * Phone number taken from the "phone" extra and sent as the "no" form field to identify the
     * account.
     */
    private String                         phone;


    /**
     * The phone string must be supplied here, because the screen reads the number only from this
     * extra.
     */
    public static void startUpdatePawssWord2(Activity activity,String phone) {
        Intent intent = new Intent(activity, UpdatePawssWord2.class);
        intent.putExtra("phone",phone);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password_2);
        // initevent must run after initview, because it registers listeners on the back and OK
        // views that initview looks up; calling it earlier would dereference null fields.
        initdata();
        initview();
        initevent();
    }

    private void initview() {
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_confirm_new_password = (EditText) findViewById(R.id.et_confirm_new_password);
        back = (ImageView) findViewById(R.id.title_bar_icon_iv);
        bt_ok = (Button) findViewById(R.id.bt_ok);

    }

    private void initdata() {
        phone = getIntent().getStringExtra("phone");
    }

    private void initevent() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result code 1 is set before backing out so the launching screen receives it when
                // this one finishes.
                setResult(1);
                onBackPressed();
            }
        });
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newPawss = et_new_password.getText().toString().trim();
                String confirmPawss = et_confirm_new_password.getText().toString().trim();
                // Both trimmed fields must be non-empty. Then the match check runs before the
                // length check, so a mismatched pair is reported even when both values are too
                // short.
                if (!TextUtils.isEmpty(newPawss) && !TextUtils.isEmpty(confirmPawss)) {
                    if (!newPawss.equals(confirmPawss)) {
                        ToastUtils.showShort(UpdatePawssWord2.this, "两次输入的密码不一致");
                        return;
                    }
                    // Accepts lengths 6 through 20 inclusive: "12345" (5 characters) or any
                    // 21-character value is rejected. The single | evaluates both comparisons but
                    // gives the same result as ||.
                    if (newPawss.length()<6|newPawss.length()>20) {
                        ToastUtils.showShort(UpdatePawssWord2.this, "您输入的密码长度有误");
                        return;
                    }
                    passwordUpdate(phone, newPawss);
                } else {
                    ToastUtils.showShort(UpdatePawssWord2.this, "输入的密码不能为空");
                }
            }
        });
    }


    private void passwordUpdate(String number, String password) {
        // The returned request already carries its response callback, so the outcome is handled
        // later and asynchronously in onResponse.
        ApRequest apRequest = newSignUpAndBindReq(number, password);
        executeApRequest(apRequest);
    }

    // 修改密码请求
    private ApRequest newSignUpAndBindReq(String number, String password) {
        ApRequest apRequest = new ApRequest();
        apRequest.setUrl(MallApi.getHost() + "&app=member&act=changepwd");
        apRequest.setMethod(ApRequest.HTTP_METHOD.POST);
        Map<String, String> params = new HashMap<>();
        params.put("no", number);
        params.put("pwd", password);
        // The number and the new password travel as form fields "no" and "pwd" in the POST body.
        apRequest.setFormData(params);
        apRequest.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest mApRequest, ApResponse mApResponse) {
                if (mApResponse.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(new String(mApResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }
                // A missing "error" key counts as success. When the key is present, any value that
                // optInt reads as nonzero is a failure and its "msg" is shown; for example
                // {"error":1,"msg":"..."} stops here.
                if (jsonObject.opt("error") != null && jsonObject.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, jsonObject.optString("msg"));
                    return;
                }
                Gson gson = new Gson();
                // The "data" field is parsed as a UserModel so its token and user_id can replace
                // the stored login.
                UserModel userModel = gson.fromJson(jsonObject.optString("data"), UserModel.class);
                insertUserToPref(userModel);
                ToastUtils.showShort(UpdatePawssWord2.this, "修改密码成功");
                finish();
            }

            @Override
            public void onTimeout(ApRequest mApRequest) {

            }
        });
        return apRequest;
    }

    private void insertUserToPref(UserModel userModel) {
        // Stores the token and user id from the reply as the signed-in user through the shared
        // SignAnt instance.
        SignAnt.getInstance(mActivity).setUser(userModel.token, userModel.user_id);
    }
}
