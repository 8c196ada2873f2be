package com.alritro.lvyoumall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;


import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The README's start: the stand-in server up, then the host's part only: the phone's IMEI, the manifest's launcher activity
 * launched (MyApp is created by Robolectric), and each activity the app starts next built in turn, printed
 * and saved as target/screenshots/start-N-Name.png. Not a test (surefire runs it only when named).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2800dp")
public class AppStart {
    /** Gives Robolectric's device (which has none) an IMEI, as a phone has; RootActivity keeps it as the device token. */
    public static void imei(String imei) {
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
    }

    @Test
    public void start() throws Exception {
        TestShop.server();
        imei("860000000000001");
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int n = 1; next != null; n++) {
            Activity a = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("[start] screen " + n + ": " + a.getClass().getSimpleName());
            next = null;
            for (int t = 0; t < 60 && next == null; t++) {   // up to 12 s of the app's clock
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(50);
                next = shadowOf(a).getNextStartedActivity();
            }
            File shot = TestShop.screenshot(a, "start-" + n + "-" + a.getClass().getSimpleName());
            System.out.println("[start] saved " + shot);
        }
    }
}
