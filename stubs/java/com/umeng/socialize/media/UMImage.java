// Stand-in for Umeng social share (not served here): an image to share, given by URL. Nothing is shared here, so
// the URL is not kept.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {
    }
}
