/*
 * Edits the user's real name by posting the trimmed field text as "real_name", with the login
 * token from SignAnt, to the my_info c_real_name action. onCreate looks up the views and makes
 * this activity the click listener for the back icon and the confirm text, and onClick dispatches
 * by view id. A successful reply closes the screen. A non-200 status, an unparseable body or a
 * nonzero "error" shows a toast, hides the progress dialog and leaves the screen open.
 */
package com.alritro.lvyoumall.ui.activity;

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

public class UpdateUserRealNameActivity extends BaseActivity implements View.OnClickListener {
    private TextView                    title_right;
    private ImageView                   back;
    /**
     * Input field whose trimmed text is sent as "real_name".
     */
    private EditText                    user_name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_real_name);
        initview();
        initevent();
    }

    private void initview() {
        user_name = (EditText) findViewById(R.id.et_user_msg);
        TextView title = (TextView) findViewById(R.id.title_bar_title_tv);
        // This screen does not relabel the confirm text in code; it keeps whatever the layout
        // supplies.
        title_right = (TextView) findViewById(R.id.title_top_up);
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
                // The trimmed text goes out unvalidated, empty included.
                executeApRequest(newUpadteReq(user_name.getText().toString().trim()));
                break;
        }
    }

    private ApRequest newUpadteReq(String name) {
        ApRequest apRealNameRequest = new ApRequest();
        Map<String, String> upateUserCodeRequestData = new HashMap<String, String>();
        // The token identifies the account; only the name is taken from this screen.
        upateUserCodeRequestData.put("token", SignAnt.getInstance(mActivity).getToken());
        upateUserCodeRequestData.put("real_name", name);
        apRealNameRequest.setMethod(ApRequest.HTTP_METHOD.POST);
        apRealNameRequest.setFormData(upateUserCodeRequestData);
        apRealNameRequest.setUrl(MallApi.getHost() + "&app=my_info&act=c_real_name");
        apRealNameRequest.setCallback(new IApCallback() {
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

                // A present, nonzero "error" shows the server's "msg"; a missing key is treated as
                // success.
                if (jsonObject.opt("error") != null && jsonObject.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, jsonObject.optString("msg"));
                    setProgressDialogShow(false);
                    return;
                }
                String response = jsonObject.optString("data");
                setProgressDialogShow(false);
                // finish() runs only after the dialog has been hidden and the reply has passed
                // every check above.
                finish();
            }

            @Override
            public void onTimeout(ApRequest apRequest) {

            }
        });

        return apRealNameRequest;
    }

}
