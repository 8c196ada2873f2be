/*
 * Receives WeChat payment results. On creation and on each new intent, it hands the intent to the
 * WeChat API, which calls back onResp. For pay responses, success shows a dialog that closes the
 * activity once confirmed. A cancel shows a toast, closes the activity and opens the order list,
 * while failure and any other code show a toast and close. Incoming requests are ignored.
 */
package com.alritro.lvyoumall.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.ui.activity.OrderListActivity;
import com.alritro.machao.common.util.ToastUtils;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {


    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one, then handles it
        // with the API created in onCreate.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types are ignored. Per the WeChat SDK codes, errCode 0 is success, -2
        // is a user cancel and -1 is a general failure.
        if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            if(resp.errCode == 0){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Not cancelable, so the activity closes only through the confirm button.
                builder.setCancelable(false);
                builder.setTitle(R.string.app_tip);
                builder.setMessage("支付成功");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.show();
            }else if(resp.errCode == -2){
                ToastUtils.showLong(this,"交易取消");
                // The order list still opens after finish, because finish only marks this activity
                // to close once the current callback returns.
                finish();
                Intent intent=new Intent();
                intent.setClass(WXPayEntryActivity.this, OrderListActivity.class);
                startActivity(intent);
            }else if(resp.errCode == -1){
                ToastUtils.showLong(this,"交易失败");
                finish();
            }else{
                ToastUtils.showLong(this,"交易错误");
                finish();
            }

        }
    }
}
