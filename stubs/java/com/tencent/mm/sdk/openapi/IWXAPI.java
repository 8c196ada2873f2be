// Stand-in for the old WeChat SDK com.tencent.mm.sdk (not served here): the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Hands req to WeChat; true means it was handed over, not that it succeeded. */
    boolean sendReq(BaseReq req);

    /** Passes a WeChat answer carried by intent to handler; false if intent carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
