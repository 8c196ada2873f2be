/*
 * Provides small Android view helpers: typed view lookup, dp-to-pixel conversion, screen height,
 * and rendering a view into a JPEG in the app cache directory. The export reuses the view's
 * drawing cache when one is available and otherwise draws the view into a new bitmap. It reports
 * success only through the returned path, which stays empty on any failure.
 */
package com.alritro.machao.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {
    /**
     * The cast is unchecked, so a wrong type argument surfaces as a ClassCastException where the
     * result is assigned, not inside this method.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T $(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T $(View view, int id) {
        return (T) view.findViewById(id);
    }

    /** 
     * 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */  
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel for non-negative input; at density 2.0, 10.3 dp
        // gives 20.6 + 0.5 = 21.1, which is cast to 21.
        return (int) (dpValue * scale + 0.5f);  
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static String convertViewToFile(View view) {
        return convertViewToFile(view, "cacheImage.jpg");
    }

    public static String convertViewToFile(View view, String fileName) {
        String imagePath = "";
        if (null == view) {
            Log.e("", "view is null,please check ");
            return imagePath;
        }

        android.graphics.Bitmap bitmap = view.getDrawingCache(true);
        // Only a bitmap created in this method is recycled after writing, because the drawing
        // cache is left to the view.
        boolean ownBitmap = false;
        if (null == bitmap || bitmap.isRecycled()) {
            int width = view.getWidth();
            int height = view.getHeight();
            int screenHeight = getScreenHeight(view.getContext().getApplicationContext());
            // Height is capped at the screen height, so any part of the view below that point is
            // not drawn into the image.
            if (height > screenHeight) {
                height = screenHeight;
            }
            Log.e("MARR", "width＝" + width + ",height=" + height);
            bitmap = android.graphics.Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            view.draw(new Canvas(bitmap));
            ownBitmap = true;
        }
        // The fixed file name in getCacheDir means each call replaces the previous image, which is
        // deleted first.
        File file = new File(view.getContext().getCacheDir(), fileName);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            file.createNewFile();
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            if (ownBitmap) {
                bitmap.recycle();
            }
            // The path is set only after compress returns, so an exception leaves the empty string
            // as the result.
            imagePath = file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.e("", "imagePath  = " + imagePath);
        return imagePath;
    }
}
