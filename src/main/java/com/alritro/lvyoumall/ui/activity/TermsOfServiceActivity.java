/*
 * Shows the service terms. After setting its layout and title, it requests the pageservice
 * endpoint and puts the data string from a successful reply into the text view. Otherwise it
 * toasts the server msg or a network error. Every response path hides the progress dialog, and a
 * timeout changes nothing.
 */
package com.alritro.lvyoumall.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsOfServiceActivity extends BaseActivity {

    /**
     * ButterKnife.bind fills this field in initView, so updateData must run after initView, as
     * onCreate orders them.
     */
    @BindView(R.id.text_tv)
    TextView mTextTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        updateData();
    }

    private void initView(){
        setContentView(R.layout.activity_text);
        ButterKnife.bind(mActivity);
        initTitleBar();
    }
    private void initTitleBar(){
        View titleBarView;
        titleBarView = findViewById(R.id.title_bar);
        TextView title_bar_title_tv = (TextView) titleBarView.findViewById(R.id.title_bar_title_tv);
        title_bar_title_tv.setText("服务条款");

        titleBarView.findViewById(R.id.title_bar_icon_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon closes this screen directly.
                finish();
            }
        });


    }

    private void updateData() {
        executeApRequest(newTermOfServiceReq());

    }
    private ApRequest newTermOfServiceReq() {
        ApRequest apRequest = new ApRequest();
        apRequest.setUrl(MallApi.getHost() + "&act=pageservice");
        apRequest.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                if (apResponse.getStatusCode() == 200) {

                    String jsonStr = new String(apResponse.getBody());
                    JSONObject jo = null;
                    try {
                        // A body that fails to parse only hides the dialog, with no toast, and the
                        // text stays empty.
                        jo = new JSONObject(jsonStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setProgressDialogShow(false);
                        return;
                    }
                    // A missing error field counts as success, as does error 0.
                    if (jo.opt("error") == null || jo.optInt("error") == 0) {
                        // optString yields an empty string when data is absent, which leaves the
                        // text view blank.
                        String content  = jo.optString("data");
                        setProgressDialogShow(false);
                        mTextTv.setText(content);

                    } else {
                        ToastUtils.showLong(mActivity, jo.optString("msg"));
                        setProgressDialogShow(false);

                    }

                } else {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                }

            }

            @Override
            public void onTimeout(ApRequest apRequest) {

            }
        });
        return apRequest;
    }
}
