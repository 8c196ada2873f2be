/*
 * Shows one block of text fetched from the mall server, under a title bar whose icon closes the
 * screen. onCreate sets up the views before it sends the request, because the response callback
 * writes straight into the bound text view.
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

public class RefundPolicyActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in initView; it holds the text taken from the response's data
     * field.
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
        // Must follow setContentView, because binding looks for R.id.text_tv in the layout that
        // was just inflated.
        ButterKnife.bind(mActivity);
        initTitleBar();
    }

    private void initTitleBar(){
        View titleBar = findViewById(R.id.title_bar);
        TextView title = (TextView) titleBar.findViewById(R.id.title_bar_title_tv);
        title.setText("退换货政策");
        titleBar.findViewById(R.id.title_bar_icon_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void updateData(){
        executeApRequest(newRefundPolicyReq());
    }

    /**
     * Builds a request with only a URL and a callback. The callback either stops at one of three
     * early returns (bad status, unparseable body, nonzero error) or sets the text.
     */
    private ApRequest newRefundPolicyReq(){
        ApRequest request = new ApRequest();
        request.setUrl(MallApi.getHost() + "&act=pagechange");

        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse response) {
                if(response.getStatusCode() != 200){
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }

                JSONObject jo = null;
                try {
                    jo = new JSONObject(new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(jo == null){
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }

                // A missing error key or an error of 0 counts as success. For example, a body of
                // {"error":2,"msg":"x"} shows x and leaves the text unchanged.
                if(jo.opt("error") != null && jo.optInt("error") != 0){
                    ToastUtils.showLong(mActivity, jo.optString("msg"));
                    setProgressDialogShow(false);
                    return;
                }

                // optString gives an empty string when data is absent, so such a response clears
                // the text instead of failing.
                String data = jo.optString("data");

                setProgressDialogShow(false);

                mTextTv.setText(data);
            }

            @Override
            public void onTimeout(ApRequest apRequest) {

            }
        });

        return request;
    }
}
