// Stand-in for yongchun ImageSelector (not served here): picks images (or takes a photo) and returns their paths to
// the caller's onActivityResult with request code 66 and the ArrayList<String> extra "outputList". The picking
// screen is the nereo MultiImageSelectorActivity stand-in; only the start calls and the result differ.
package com.yongchun.library.view;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class ImageSelectorActivity extends MultiImageSelectorActivity {

    public static final int REQUEST_IMAGE = 66;
    public static final String REQUEST_OUTPUT = "outputList";

    /** One image; camera true goes straight to the camera. */
    public static void start(Activity activity, boolean camera) {
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class)
                .putExtra("CameraOnly", camera), REQUEST_IMAGE);
    }

    /** Up to maxSelectNum images; mode 2 returns the first one tapped, 1 lets several be ticked. Preview and crop are not offered. */
    public static void start(Activity activity, int maxSelectNum, int mode, boolean camera, boolean preview, boolean crop) {
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class)
                .putExtra("MaxSelectNum", maxSelectNum)
                .putExtra("SelectMode", mode)
                .putExtra("ShowCamera", camera), REQUEST_IMAGE);
    }

    @Override
    protected ArrayList<String> readExtras(Intent intent) {
        mMaxCount = intent.getIntExtra("MaxSelectNum", 1);
        mSingle = intent.getIntExtra("SelectMode", 2) == 2;
        mShowCamera = intent.getBooleanExtra("ShowCamera", true);
        mCameraOnly = intent.getBooleanExtra("CameraOnly", false);
        return new ArrayList<>();
    }

    @Override
    protected void deliver(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putExtra(REQUEST_OUTPUT, paths));
        finish();
    }
}
