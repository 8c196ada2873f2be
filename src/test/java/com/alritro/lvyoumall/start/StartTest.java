/*
 * Robolectric tests follow app start: the launcher intent through SplashActivity and
 * WelcomeActivity to a filled home tab in RootActivity, a tap on the welcome ad, a start request
 * with no answer, deep links to a goods, and a forced update that either downloads and installs a
 * file or closes the app. Each next screen is built by hand from the intent the previous screen
 * sent, read with nextStarted, which lets the main looper's clock run. Tests that change the
 * shared ShopServer put its state back in finally blocks.
 */
package com.alritro.lvyoumall.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.service.DownloadService;
import com.alritro.lvyoumall.ui.activity.GoodsDetailActivity;
import com.alritro.lvyoumall.ui.activity.RootActivity;
import com.alritro.lvyoumall.ui.activity.SplashActivity;
import com.alritro.lvyoumall.ui.activity.WelcomeActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

/** The start from the launcher (splash, welcome ad, home tab), the deep link to a goods and the forced update. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2800dp")
public class StartTest {
    private final ShopServer server = TestShop.server();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The start ad in the server's data gives the welcome image, and its "data" value is the goods
     * id the ad's tap opens.
     */
    private final JsonObject startAd = server.data("ads").getAsJsonObject().getAsJsonObject("start");
    /**
     * The full image URL the splash is expected to hand to the welcome screen.
     */
    private final String startImage = "http://img.shop.example" + startAd.get("image").getAsString();

    @Test
    public void launcherThroughWelcomeSkipReachesFilledHome() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        Intent welcomeIntent = nextStarted(splash);
        assertEquals(WelcomeActivity.class.getName(), welcomeIntent.getComponent().getClassName());
        assertEquals(startImage, welcomeIntent.getStringExtra("imageUrl"));
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent).setup().get();
        TextView skip = welcome.findViewById(R.id.btnCancel);
        // Waiting for the skip button to show its countdown ensures the welcome screen is running
        // before skip is pressed.
        TestShop.waitFor("countdown", () -> skip.getText().toString().startsWith("跳过("));
        skip.performClick();

        Intent rootIntent = nextStarted(welcome);
        assertEquals(RootActivity.class.getName(), rootIntent.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // Running the clock 5 seconds past the skip lets the countdown end, and that end must not
        // start a second RootActivity.
        idle(5000);
        assertNull("the countdown's end opens no second home", shadowOf(welcome).getNextStartedActivity());

        Activity root = Robolectric.buildActivity(RootActivity.class, rootIntent).setup().get();
        waitForHome(root);
        TabWidget tabs = root.findViewById(android.R.id.tabs);
        // The count of five relies on RealTabHost letting TabHost put its indicators into the
        // TabWidget.
        assertEquals(5, tabs.getTabCount());
        TestShop.screenshot(root, "start-home");
    }

    @Test
    public void welcomeTapOpensTheAdsGoodsOverHome() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(app, WelcomeActivity.class).putExtra("imageUrl", startImage)).setup().get();
        TextView skip = welcome.findViewById(R.id.btnCancel);
        TestShop.waitFor("countdown", () -> skip.getText().toString().startsWith("跳过("));
        TestShop.screenshot(welcome, "start-welcome");
        // Tapping the ad image starts the ad's goods page and then the home, in that order, and
        // finishes the welcome screen.
        welcome.findViewById(R.id.layout_splash_iv).performClick();

        Intent goods = nextStarted(welcome);
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(startAd.get("data").getAsString(), goods.<GoodsModel>getParcelableExtra("goods").goods_id);
        assertEquals(RootActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        idle(5000);
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void startWithoutAnswerGoesHome() {
        // A null answer leaves the start request unanswered. on returns the handler it replaced,
        // which finally restores so later tests get start answers again.
        ShopServer.Call start = server.on("default/start", r -> null);
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // With no answer, the splash still goes to the home screen and shows a timeout toast.
            Intent next = nextStarted(splash);
            assertEquals(RootActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("连接超时，请重试！", ShadowToast.getTextOfLatestToast());
            Activity root = Robolectric.buildActivity(RootActivity.class, next).setup().get();
            waitForHome(root);
            TestShop.screenshot(root, "start-unanswered-home");
        } finally {
            server.on("default/start", start);
        }
    }

    @Test
    public void deepLinkOpensGoods() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.alritro.lvyoumall://goods_id=102&spec_id=1021"));
        // The manifest routes this scheme to RootActivity, which reads goods_id and spec_id from
        // the link and starts the goods page during setup.
        assertEquals(RootActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity root = Robolectric.buildActivity(RootActivity.class, link).setup().get();

        Intent goods = shadowOf(root).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        GoodsModel model = goods.getParcelableExtra("goods");
        assertEquals("102", model.goods_id);
        assertEquals("1021", model.spec_id);
    }

    @Test
    public void deepLinkWithoutGoodsIdOpensNothing() {
        Activity root = Robolectric.buildActivity(RootActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("com.alritro.lvyoumall://spec_id=1021"))).setup().get();
        // Without goods_id nothing is started, and an error toast is shown instead.
        assertNull(shadowOf(root).getNextStartedActivity());
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forcedUpdateDownloadsTheFile() throws Exception {
        // The server now announces version 9.9 as a forced update with this message.
        server.setNewVersion("9.9", true, "请更新到新版本");
        ServiceController<DownloadService> service = null;
        try {
            Activity root = Robolectric.buildActivity(RootActivity.class).setup().get();
            AlertDialog dialog = waitForDialog(root);
            TextView message = dialog.findViewById(android.R.id.message);
            assertEquals("请更新到新版本", message.getText().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            // Accepting the update starts DownloadService. Robolectric only records service
            // starts, so the service is built and run from that intent by hand.
            Intent start = shadowOf(app).getNextStartedService();
            assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
            // startCommand gets flags 0 and start id 1.
            service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
            File apk = new File(app.getExternalFilesDir(null), "update.apk");
            // A one-element array lets the lambda store the intent it finds.
            Intent[] install = new Intent[1];
            // The download ends by starting the installer with the file's URI and the APK MIME
            // type, and the saved file must hold the bytes the server served.
            TestShop.waitFor("the installer", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(Uri.fromFile(apk), install[0].getData());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            assertArrayEquals("stand-in apk 9.9".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(apk.toPath()));
            assertFalse(root.isFinishing());
        } finally {
            // The update announcement is cleared so later tests get no dialog. The service is
            // destroyed only if it was built.
            server.setNewVersion(null, false, null);
            if (service != null) service.destroy();
        }
    }

    @Test
    public void forcedUpdateRefusedClosesTheApp() {
        server.setNewVersion("9.9", true, "请更新到新版本");
        try {
            Activity root = Robolectric.buildActivity(RootActivity.class).setup().get();
            waitForDialog(root).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // idle(0) runs the tasks already due, after which the refusal has finished the root.
            idle(0);
            assertTrue(root.isFinishing());
        } finally {
            server.setNewVersion(null, false, null);
        }
    }

    /** The update dialog of root (an earlier test's screen may still get its late answer). */
    private static AlertDialog waitForDialog(Activity root) {
        AlertDialog[] shown = new AlertDialog[1];
        // Several dialogs may be shown, so each one's context is unwrapped through ContextWrapper
        // base contexts until it is root or no longer a wrapper, and a match is kept.
        TestShop.waitFor("the update dialog", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                Context c = d.getContext();
                while (c != root && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
                if (c == root) shown[0] = (AlertDialog) d;
            }
            return shown[0] != null;
        });
        AlertDialog dialog = shown[0];
        assertTrue(dialog.isShowing());
        // A forced update dialog must not be cancelable by back or an outside touch.
        assertFalse(shadowOf(dialog).isCancelable());
        return dialog;
    }

    /** Home tab filled: one floor per site floor, a first page of "猜你喜欢", the first goods' name shown. */
    private void waitForHome(Activity root) {
        // The floor count and the first goods' name come from the same server data the home screen
        // loads.
        int floors = server.data("site").getAsJsonObject().getAsJsonArray("floors").size();
        String first = server.data("goods").getAsJsonArray().get(0).getAsJsonObject().get("goods_name").getAsString();
        RecyclerView recommend = root.findViewById(R.id.rv_recommend);
        TestShop.waitFor("home tab", () -> {
            // Each poll advances the clock 100 ms so posted loads can run.
            idle(100);
            // Reading the first child before the recycler has any would throw.
            if (recommend.getChildCount() == 0) {
                return false;
            }
            TextView name = recommend.getChildAt(0).findViewById(R.id.tv_prd_name);
            ViewGroup floorList = root.findViewById(R.id.main_floor_ll);
            // The home counts as filled when every site floor has its view and the first
            // recommendation shows the first goods' name.
            return floorList.getChildCount() == floors && first.equals(name.getText().toString());
        });
    }

    /** The next activity the screen starts, letting the app's clock run (the splash and welcome wait on it). */
    private static Intent nextStarted(Activity a) {
        Intent[] next = new Intent[1];
        TestShop.waitFor(a.getClass().getSimpleName() + " to start a screen", () -> {
            // The clock runs 100 ms per poll, so timed waits such as the splash's and the welcome
            // countdown pass in steps.
            idle(100);
            return (next[0] = shadowOf(a).getNextStartedActivity()) != null;
        });
        return next[0];
    }

    private static void idle(long ms) {
        // Advances the paused main looper's fake clock by ms, running every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
