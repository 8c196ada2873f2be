package com.alritro.lvyoumall.app;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.Log;

import com.alritro.lvyoumall.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obtalio.airport.Airport;
import com.obtalio.airport.plane.VolleyPlane;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

/**
 * Sets up the network, the image loaders, Umeng analytics and push when the process starts.
 */
public class MyApp extends Application {
    private static final String TAG = "MyApp";

    /**
     * The chosen payment: "zfb" (支付宝) or "wx" (微信).
     */
    public static String PAY_TYPE = "zfb";

    @Override
    public void onCreate() {
        super.onCreate();
        Airport.init(this);
        Airport.setPlane(new VolleyPlane(this));

        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
        GlobalData.sDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_50x40)
                .showImageForEmptyUri(R.drawable.ic_default_50x40)
                .showImageOnFail(R.drawable.ic_default_50x40)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Java-heap memory chunks and no native code: the native Fresco modules are not bundled.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build());

        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.d(TAG, "push device token: " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e(TAG, "push register failed: " + s + " " + s1);
            }
        });
        initUMengPush();
    }

    /**
     * Turns push on or off as the user's switch (PrefAnt) says.
     */
    public void initUMengPush() {
        IUmengCallback callback = new IUmengCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e(TAG, "push switch failed: " + s + " " + s1);
            }
        };
        if (PrefAnt.getInstance(this).getPushWitch()) {
            PushAgent.getInstance(this).enable(callback);
        } else {
            PushAgent.getInstance(this).disable(callback);
        }
    }
}
