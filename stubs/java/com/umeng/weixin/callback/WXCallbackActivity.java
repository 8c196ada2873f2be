// Stand-in for Umeng's WeChat callback screen (not served here): WeChat sends share and sign-in answers to the
// app's .wxapi.WXEntryActivity, a subclass. WeChat is not available, so nothing arrives and the screen just closes.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
