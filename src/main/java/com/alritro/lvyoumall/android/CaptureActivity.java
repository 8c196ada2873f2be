package com.alritro.lvyoumall.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import com.alritro.lvyoumall.android.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Scans a goods code (QR or barcode). Camera preview frames are decoded with ZXing; the first code
 * found goes back to the caller as the String extra "scanResult" with RESULT_OK. Back leaves with
 * RESULT_CANCELED and no data.
 */
public class CaptureActivity extends Activity implements CameraManager.PreviewCallback {

    /**
     * Pause before asking for another frame when one held no code.
     */
    private static final long RETRY_DELAY_MS = 500;

    private final MultiFormatReader mReader = new MultiFormatReader();
    private final Handler mHandler = new Handler();
    private CameraManager mCameraManager;
    private boolean mScanning;

    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            mCameraManager.requestPreviewFrame(CaptureActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView hint = new TextView(this);
        hint.setGravity(Gravity.CENTER);
        hint.setText("将二维码/条码放入框内，即可自动扫描");
        setContentView(hint);
        mCameraManager = new CameraManager(getIntent().getStringExtra(CameraManager.EXTRA_FRAME_FILE));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScanning = true;
        mCameraManager.requestPreviewFrame(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScanning = false;
        mHandler.removeCallbacks(mNextFrame);
    }

    @Override
    public void onPreviewFrame(byte[] data, int width, int height) {
        if (!mScanning) {
            return;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            mScanning = false;
            setResult(RESULT_OK, new Intent().putExtra("scanResult", result.getText()));
            finish();
        } catch (NotFoundException e) {
            mHandler.postDelayed(mNextFrame, RETRY_DELAY_MS);
        }
    }
}
