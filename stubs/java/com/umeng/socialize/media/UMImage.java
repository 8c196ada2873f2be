// Stand-in for Umeng social share (not served here): an image to share, given by URL or as a file. Nothing is
// shared here, so the URL is not kept; the file is, for reading what was shared.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
    private File mFile;

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, File file) {
        mFile = file;
    }

    public File asFileImage() {
        return mFile;
    }
}
