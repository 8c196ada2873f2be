/*
 * Lets the user pick one of three gender options, each a row with its own check-mark image, and
 * posts the chosen index (0, 1 or 2) as "gender" to the c_gender action. The caller must put the
 * current value under the SEX extra, and initdata marks the matching row. onClick records row taps
 * in nowIndex and redraws the check marks only when the choice differs from oldIndex; the confirm
 * text sends the current nowIndex. The progress dialog is shown when the request is built and is
 * hidden on every response path and on timeout.
 */
package com.alritro.lvyoumall.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class UpdateUserSexActivity extends BaseActivity implements View.OnClickListener {
    private TextView    title_right;
    private ImageView   back;
    private EditText    user_name;
    private RelativeLayout[] items;
    /**
     * Intent extra key for the current gender, expected as the string "0", "1" or "2".
     */
    public static String SEX = "SEX";
    /**
     * nowIndex is the selection that will be sent; oldIndex is the one whose check mark is
     * currently drawn, so onClick can skip redundant redraws.
     */
    private int nowIndex,oldIndex;

    private ImageView im_0,im_1,im_2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_sex);
        initview();
        initevent();
        // initdata must follow initview because it changes the visibility of the im_0 to im_2
        // images that initview looks up.
        initdata();
    }

    private void initdata() {
        String sex = getIntent().getStringExtra(SEX);
        // A value other than "0", "1" or "2" leaves nowIndex at its default 0 without showing any
        // mark.
        if (sex.equals("0")){
            nowIndex=0;
            im_0.setVisibility(View.VISIBLE);
        }else if (sex.equals("1")){
            im_1.setVisibility(View.VISIBLE);
            nowIndex=1;
        }else if (sex.equals("2")){
            im_2.setVisibility(View.VISIBLE);
            nowIndex=2;
        }
        // 当前显示的选项即为初始选项
        oldIndex=nowIndex;
    }

    private void initview() {
        // The array is indexed by option number, so items[i] pairs with im_i and with gender value
        // i.
        items = new RelativeLayout[3];
        items[1]=(RelativeLayout) findViewById(R.id.rl_item_1);
        items[2]=(RelativeLayout) findViewById(R.id.rl_item_2);
        items[0]=(RelativeLayout) findViewById(R.id.rl_item_0);

        im_2=(ImageView) findViewById(R.id.im_2);
        im_1=(ImageView) findViewById(R.id.im_1);
        im_0=(ImageView) findViewById(R.id.im_0);
        title_right = (TextView) findViewById(R.id.title_top_up);
        back = (ImageView) findViewById(R.id.title_bar_icon_iv);
    }

    private void initevent() {
        title_right.setOnClickListener(this);
        back.setOnClickListener(this);
        items[0].setOnClickListener(this);
        items[1].setOnClickListener(this);
        items[2].setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_icon_iv:
                onBackPressed();
                break;
            case R.id.title_top_up:
                // Sends the selection as its decimal string; for example, nowIndex 2 becomes "2".
                // Back and confirm taps also reach the redraw code below, but they leave nowIndex
                // unchanged, so they return early there.
                executeApRequest(newUpadteReq(""+nowIndex));
                break;
            case R.id.rl_item_0:
                nowIndex=0;
                break;
            case R.id.rl_item_1:
                nowIndex=1;
                break;
            case R.id.rl_item_2:
                nowIndex=2;
                break;


        }
        // Returns without redrawing when the selection equals the one already shown.
        if (nowIndex==oldIndex||nowIndex==oldIndex)return;
        // Makes exactly one check mark visible; for example, switching from 0 to 2 shows im_2 and
        // hides im_0 and im_1.
        if (nowIndex==0){
            im_0.setVisibility(View.VISIBLE);
            im_1.setVisibility(View.GONE);
            im_2.setVisibility(View.GONE);
        }else if (nowIndex==1){
            im_1.setVisibility(View.VISIBLE);
            im_2.setVisibility(View.GONE);
            im_0.setVisibility(View.GONE);
        }else if (nowIndex==2){
            im_2.setVisibility(View.VISIBLE);
            im_1.setVisibility(View.GONE);
            im_0.setVisibility(View.GONE);
        }
        // Records the newly drawn selection so a repeated tap on the same row returns early next
        // time.
        oldIndex=nowIndex;
    }

    private ApRequest newUpadteReq(String sex) {
        // The dialog is shown as soon as the request is built, before executeApRequest receives
        // it; each callback branch hides it again.
        setProgressDialogShow(true);
        ApRequest apSexRequest = new ApRequest();
        Map<String, String> upateUserSexRequestData = new HashMap<String, String>();
        upateUserSexRequestData.put("token", SignAnt.getInstance(mActivity).getToken());
        // The gender value is the index string produced in onClick.
        upateUserSexRequestData.put("gender", sex);
        apSexRequest.setMethod(ApRequest.HTTP_METHOD.POST);
        apSexRequest.setFormData(upateUserSexRequestData);
        apSexRequest.setUrl(MallApi.getHost() + "&app=my_info&act=c_gender");
        apSexRequest.setCallback(new IApCallback() {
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

                if (jsonObject.opt("error") != null && jsonObject.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, jsonObject.optString("msg"));
                    setProgressDialogShow(false);
                    return;
                }
                setProgressDialogShow(false);
                finish();
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                // A timeout also hides the dialog, without a toast, so the screen becomes usable
                // again.
                setProgressDialogShow(false);

            }
        });

        return apSexRequest;
    }

}
