/*
 * Empty activity that inherits all WeChat callback handling from Umeng's WXCallbackActivity.
 */
package com.alritro.lvyoumall.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {


}
