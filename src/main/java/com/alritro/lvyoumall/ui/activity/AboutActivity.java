/*
 * Shows a screen with a title bar and one text view, and fills the text view with content from one
 * request made on creation. onCreate inflates and binds the layout, sets the title bar's icon to
 * close the activity, then passes the request from newAboutReq to executeApRequest. The request's
 * callback parses the body as JSON and either shows its data field or toasts an error.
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

public class AboutActivity extends BaseActivity {
    @BindView(R.id.text_tv)
    TextView mTextTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initView runs first so mTextTv is bound before the response callback writes to it.
        updateData();
    }

    private void initView() {
        setContentView(R.layout.activity_text);
        // Binding must follow setContentView, because the annotated view ids are looked up in the
        // inflated layout.
        ButterKnife.bind(mActivity);
        initTitleBar();
    }


    private void initTitleBar() {
        View root = findViewById(R.id.title_bar);
        TextView titleTv = (TextView) root.findViewById(R.id.title_bar_title_tv);
        titleTv.setText("关于");
        root.findViewById(R.id.title_bar_icon_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void updateData() {
        executeApRequest(newAboutReq());
    }


    private ApRequest newAboutReq() {
        ApRequest request = new ApRequest();
        request.setUrl(MallApi.getHost() + "&act=pageabout");
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }
                // If the body is not valid JSON, the exception is only logged and rsp stays null,
                // so the check below treats it as a network error.
                JSONObject rsp = null;
                try {
                    rsp = new JSONObject(new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (rsp == null) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }

                // A missing error field, or one equal to 0, counts as success:
                // {"error":0,"data":"x"} shows "x", while {"error":3,"msg":"m"} falls through and
                // toasts "m".
                if (rsp.opt("error") == null || rsp.optInt("error") == 0) {
                    String data = rsp.optString("data");
                    setProgressDialogShow(false);
                    mTextTv.setText(data);
                    return;
                }
                ToastUtils.showLong(mActivity, rsp.optString("msg"));
                setProgressDialogShow(false);
            }

            @Override
            public void onTimeout(ApRequest request) {

            }
        });
        return request;
    }
}
