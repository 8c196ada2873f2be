// Stand-in for the device camera: hands frames from an image file. There is no camera on the JVM
// host, so the "preview" is the picture in the file named by the intent extra EXTRA_FRAME_FILE or,
// failing that, the system property PROPERTY_FRAME_FILE. With neither, or an unreadable file, no
// frame is ever delivered, like a camera pointed at nothing.
package com.alritro.lvyoumall.android.camera;

import android.os.Handler;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class CameraManager {

    public static final String EXTRA_FRAME_FILE = "camera_frame_file";
    public static final String PROPERTY_FRAME_FILE = "lvyoumall.camera.frame";

    /**
     * Receives one preview frame in NV21 layout (the luminance plane first), on the main thread.
     */
    public interface PreviewCallback {
        void onPreviewFrame(byte[] data, int width, int height);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mFramePath;

    public CameraManager(String framePath) {
        mFramePath = framePath != null ? framePath : System.getProperty(PROPERTY_FRAME_FILE);
    }

    /**
     * Posts the next frame to the callback.
     */
    public void requestPreviewFrame(final PreviewCallback callback) {
        if (mFramePath == null) {
            return;
        }
        BufferedImage image;
        try {
            image = ImageIO.read(new File(mFramePath));
        } catch (IOException e) {
            return;
        }
        if (image == null) {
            return;
        }
        final int width = image.getWidth();
        final int height = image.getHeight();
        final byte[] data = new byte[width * height * 3 / 2];
        // Neutral chroma after the luminance plane.
        Arrays.fill(data, width * height, data.length, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = image.getRGB(x, y);
                int r = (rgb >> 16) & 0xff;
                int g = (rgb >> 8) & 0xff;
                int b = rgb & 0xff;
                data[y * width + x] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onPreviewFrame(data, width, height);
            }
        });
    }
}
