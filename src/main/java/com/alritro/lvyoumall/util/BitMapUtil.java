/*
 * A process-wide singleton that writes bitmaps into the app's external pictures directory,
 * choosing PNG or JPEG from the file name. getinstance is synchronized, so concurrent first calls
 * still create only one instance.
 */
package com.alritro.lvyoumall.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitMapUtil {

    private static BitMapUtil sInstance;
    private Context mContext;

    private BitMapUtil(Context context) {
        // Keeps the application context, so the singleton does not hold on to the caller's
        // activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized BitMapUtil getinstance(Context context) {
        if (sInstance == null) {
            sInstance = new BitMapUtil(context);
        }
        return sInstance;
    }

    /**
     * 把图片保存到应用的图片目录。".png" 结尾的名字存为 PNG（quality 无效），其余存为 JPEG。
     */
    public File save(Bitmap bitmap, int quality, String fileName) throws IOException {
        File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        // An existing file with that name is truncated. The finally block closes the stream even
        // if compress throws.
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(format, quality, out);
        } finally {
            out.close();
        }
        return file;
    }
}
