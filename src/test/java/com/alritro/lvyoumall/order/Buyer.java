/*
 * Gives order tests a buyer of their own on the shared test server: the constructor clones seed
 * user 1003, copies that user's orders whose ids start with "500" onto the clone along with their
 * comments, and signs the clone in through SignAnt. ids maps each seed order id to its copy's id,
 * so tests can reach "the unpaid order" without clashing with other Buyers. Static helpers open
 * the order list after its two startup loads, flatten a view's texts for assertions, place photos
 * where MediaStore queries find them through the Media provider, and drive the image picker.
 */
package com.alritro.lvyoumall.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.ui.activity.OrderListActivity;
import com.alritro.machao.common.login.SignAnt;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import shopstub.OrderCalls;
import shopstub.ShopServer;

/** A fresh buyer of the tests' own, signed in, holding copies of the seed buyer's orders and comments. */
final class Buyer {
    /**
     * Static, so each Buyer made with the same loaded class gets the next number: the first is
     * user "831", the tenth "8310".
     */
    private static int count;
    final ShopServer s = TestShop.server();
    final String userId;
    /** New order ids by seed order id (5001 unpaid, 5002 to send, 5003 sent, 5004 to review, 5005 reviewed, 5006 cancelled). */
    final Map<String, String> ids = new HashMap<>();

    Buyer() {
        JsonObject u = null;
        for (JsonElement e : s.data("users").getAsJsonArray()) {
            // deepCopy keeps the seed user unchanged when the clone's fields are overwritten; if
            // no user 1003 exists, u stays null and the next addProperty throws
            // NullPointerException.
            if (e.getAsJsonObject().get("user_id").getAsString().equals("1003")) u = e.getAsJsonObject().deepCopy();
        }
        userId = "83" + (++count);
        u.addProperty("user_id", userId);
        u.addProperty("user_name", "buyer" + userId);
        s.data("users").getAsJsonArray().add(u);
        JsonObject data = s.data("orders").getAsJsonObject();
        // Iterates over a copy, so the seed orders are never edited and the live array is free to
        // change during the loop.
        for (JsonElement e : data.getAsJsonArray("orders").deepCopy()) {
            JsonObject o = e.getAsJsonObject();
            String seed = o.get("order_id").getAsString();
            // Only user 1003's orders whose ids start with "500" are copied; per the ids comment
            // these are 5001 to 5006.
            if (o.get("user_id").getAsString().equals("1003") && seed.startsWith("500")) {
                o.addProperty("user_id", userId);
                ids.put(seed, OrderCalls.add(s, o));
            }
        }
        // A copy is iterated because matching comments are appended to this same array inside the
        // loop.
        for (JsonElement e : data.getAsJsonArray("comments").deepCopy()) {
            JsonObject c = e.getAsJsonObject();
            // The keys of ids are seed order ids, so this picks only the comments on orders just
            // copied.
            if (ids.containsKey(c.get("order_id").getAsString())) {
                // Suffixing the user id keeps comment ids unique across Buyers: seed id X becomes
                // X831 for buyer 831.
                c.addProperty("id", c.get("id").getAsString() + userId);
                c.addProperty("user_id", userId);
                c.addProperty("order_id", ids.get(c.get("order_id").getAsString()));
                data.getAsJsonArray("comments").add(c);
            }
        }
        // Stores the token from the server's login with the user id, so activities opened later
        // act as this buyer.
        SignAnt.getInstance(RuntimeEnvironment.getApplication()).setUser(s.login("buyer" + userId), userId);
    }

    JsonObject order(String seedId) {
        return OrderCalls.order(s, ids.get(seedId));
    }

    /** Adds an order of this buyer: status, then goods as goods_id, spec_id, quantity. */
    String add(String status, String... goods) {
        JsonObject o = new JsonObject();
        JsonArray lines = new JsonArray();
        // goods is read in triples; for example add("20", "7", "1", "2") gives one line ["7", "1",
        // 2]. A length that is not a multiple of three throws ArrayIndexOutOfBoundsException, and
        // a quantity that is not a number throws NumberFormatException.
        for (int i = 0; i < goods.length; i += 3) {
            JsonArray l = new JsonArray();
            l.add(goods[i]);
            l.add(goods[i + 1]);
            l.add(Integer.parseInt(goods[i + 2]));
            lines.add(l);
        }
        o.addProperty("user_id", userId);
        o.addProperty("status", status);
        o.addProperty("seller_name", "绿游户外旗舰店");
        o.add("goods", lines);
        return OrderCalls.add(s, o);
    }

    /**
     * Opens the order list and waits for both of its first loads (onCreate's, then onResume's, each showing the
     * progress dialog until answered), so that neither answers after a tab tapped later.
     */
    static OrderListActivity orderList() {
        // Built without resume, so the onCreate load can be awaited on its own before onResume
        // starts the second load.
        ActivityController<OrderListActivity> c = Robolectric.buildActivity(OrderListActivity.class).create().start().postCreate(null);
        // The latest dialog is taken to be the progress dialog; if no dialog has been shown,
        // getLatestDialog returns null and this throws.
        TestShop.waitFor("first load", () -> !ShadowDialog.getLatestDialog().isShowing());
        c.resume().visible();
        TestShop.waitFor("load on resume", () -> !ShadowDialog.getLatestDialog().isShowing());
        return c.get();
    }

    /** The texts of all TextViews under a view, joined by "|". */
    static String texts(View v) {
        // Views that are invisible or gone add nothing, not even a separator.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Any TextView, including Buttons and EditTexts, ends the recursion; a visible group
        // holding texts "A" and "B" gives "A|B|".
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** The device's images (MediaStore): photos() makes and lists them. */
    public static class Media extends ContentProvider {
        /**
         * Static, so photos() fills the list and query() reads it; query ignores its arguments and
         * lists every path.
         */
        static final List<String> PATHS = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : PATHS) c.addRow(new Object[]{path});
            return c;
        }

        @Override public String getType(Uri uri) { return null; }

        @Override public Uri insert(Uri uri, ContentValues v) { return null; }

        @Override public int delete(Uri uri, String s, String[] a) { return 0; }

        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Puts n small photos on the device. */
    static List<String> photos(int n) throws IOException {
        // Cleared first, so files from an earlier call are not listed.
        Media.PATHS.clear();
        for (int i = 0; i < n; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
                // Gives each photo a different fill colour by offsetting the base colour by i.
                photo.eraseColor(0xFF2E7D32 + i * 0x301020);
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Media.PATHS.add(f.getAbsolutePath());
        }
        // Registers Media under MediaStore's authority, so the app's image queries are answered
        // from PATHS.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        return Media.PATHS;
    }

    /** In the image picker the activity started for a result, ticks the first n images, taps 完成 and hands the result back. */
    static void pick(Activity a, int n) {
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, started.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // Every child of the picker's root that is not a ListView is cast to Button, and only the
        // one reading 完成 is clicked.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ListView) {
                for (int j = 0; j < n; j++) ((ListView) root.getChildAt(i)).setItemChecked(j, true);
            } else if (((Button) root.getChildAt(i)).getText().equals("完成")) {
                root.getChildAt(i).performClick();
            }
        }
        // Hands the picker's result code and intent back to the activity that started it.
        shadowOf(a).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
