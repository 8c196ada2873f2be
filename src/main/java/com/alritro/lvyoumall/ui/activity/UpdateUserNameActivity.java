/*
 * Changes the account's user name and, on success, signs the user out and opens SigninActivity.
 * The title-bar confirm text checks the trimmed name length before posting it with the stored
 * token to the c_user_name action; the back icon only backs out. After a successful reply, signOut
 * clears the stored user through SignAnt and toasts whether the clear took effect. It then
 * broadcasts the "com.alritro.lvyoumall.action.sign" action for any registered receivers, and
 * finally the login screen starts and this one finishes.
 */
package com.alritro.lvyoumall.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserNameActivity extends BaseActivity implements View.OnClickListener {
    private TextView              title_right;
    private ImageView             back;
    private EditText              user_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user);
        initview();
        initevent();
    }

    private void initview() {
        user_name = (EditText) findViewById(R.id.et_user_msg);
        TextView title = (TextView) findViewById(R.id.title_bar_title_tv);
        // Unlike the email, QQ and real-name screens, this one sets its own title text in code.
        title.setText("修改用户名");
        title_right = (TextView) findViewById(R.id.title_top_up);
        title_right.setText("确定");
        back = (ImageView) findViewById(R.id.title_bar_icon_iv);
    }

    private void initevent() {
        title_right.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_icon_iv:
                onBackPressed();
                break;
            case R.id.title_top_up:
                String uname = user_name.getText().toString().trim();
                // Accepts 3 to 15 characters after trimming: "ab" (2) gets a toast and no request,
                // while "abc" (3) is sent. The single | still yields the same result as ||.
                if (uname.length() < 3 | uname.length() > 15) {
                    ToastUtils.showLong(this, "请检查您输入的用户名长度是否正确");
                } else {
                    executeApRequest(newUpadteReq(uname));
                }
                break;
        }
    }

    private ApRequest newUpadteReq(String uname) {
        ApRequest apUpdateNameRequest = new ApRequest();
        Map<String, String> uesrNameRequestData = new HashMap<String, String>();
        uesrNameRequestData.put("token", SignAnt.getInstance(mActivity).getToken());
        // The new name goes out as "user_name" together with the current token.
        uesrNameRequestData.put("user_name", uname);
        apUpdateNameRequest.setMethod(ApRequest.HTTP_METHOD.POST);
        apUpdateNameRequest.setFormData(uesrNameRequestData);
        apUpdateNameRequest.setUrl(MallApi.getHost() + "&app=my_info&act=c_user_name");
        apUpdateNameRequest.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                if (apResponse.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }

                // Failure branch: a present, nonzero "error" shows the server's "msg" and skips
                // the sign-out, so the user stays logged in.
                if (jsonObject.opt("error") != null && jsonObject.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, jsonObject.optString("msg"));
                    setProgressDialogShow(false);
                    return;
                }
                setProgressDialogShow(false);
                // 退出登录并跳转到登录页
                signOut();
                // Starting the login screen before finish() ensures the user lands there once this
                // screen is gone.
                Intent intent = new Intent(mActivity, SigninActivity.class);
                mActivity.startActivity(intent);
                finish();
            }

            @Override
            public void onTimeout(ApRequest apRequest) {

            }
        });

        return apUpdateNameRequest;
    }

    private void signOut() {
        // isLogin is read back after clearing to choose which toast to show. The broadcast below
        // is sent either way.
        SignAnt.getInstance(mActivity).clearUser();
        if (SignAnt.getInstance(mActivity).isLogin()) {
            ToastUtils.showLong(mActivity, "退出失败");
        } else {
            ToastUtils.showLong(mActivity, "退出成功");
        }

        broadcastSignout();
    }

    private void broadcastSignout() {
        Intent intent = new Intent();
        // The broadcast carries only this action string and no extras, so receivers must register
        // for exactly this value.
        intent.setAction("com.alritro.lvyoumall.action.sign");
        mActivity.sendBroadcast(intent);
    }

}
