// Stand-in for Umeng social share (not served here): collects what to share and where. Sharing services are not
// available, so share() ends in the callback's onCancel; the media of the last share() is kept for reading.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private static Object sLastMedia;
    private Object mMedia;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mCallback;

    public ShareAction(Activity activity) {
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mMedia = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mMedia = image;
        return this;
    }

    /** The UMWeb or UMImage of the last share(). */
    public static Object lastMedia() {
        return sLastMedia;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        mCallback = callback;
        return this;
    }

    public void share() {
        sLastMedia = mMedia;
        if (mCallback != null) {
            mCallback.onStart(mPlatform);
            mCallback.onCancel(mPlatform);
        }
    }
}
