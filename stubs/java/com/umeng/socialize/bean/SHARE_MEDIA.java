// Stand-in for Umeng social share (not served here): the platforms the app shares to or signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
