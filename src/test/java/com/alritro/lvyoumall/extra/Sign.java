package com.alritro.lvyoumall.extra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alritro.lvyoumall.TestShop;
import com.alritro.machao.common.login.SignAnt;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Signing a seed user in (as login does), the group cart in the server and small looks at a screen, for the tests of this package. */
final class Sign {
    private Sign() {
    }

    /** Signs user in with a fresh token and returns its user row in the server's data. */
    static JsonObject in(String user) {
        String token = TestShop.server().login(user);
        for (JsonElement e : TestShop.server().data("users").getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("user_name").getAsString().equals(user)) {
                SignAnt.getInstance(RuntimeEnvironment.getApplication()).setUser(token, u.get("user_id").getAsString());
                return u;
            }
        }
        throw new AssertionError(user);
    }

    static void out() {
        SignAnt.getInstance(RuntimeEnvironment.getApplication()).clearUser();
    }

    /** The user's group cart (the tuan lines of the cart) as "spec_id×quantity@group_id", joined by spaces. */
    static String groupCart(String userId) {
        StringBuilder b = new StringBuilder();
        for (JsonElement e : lines()) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("owner").getAsString().equals(userId) && l.get("from").getAsString().equals("tuan")) {
                b.append(' ').append(l.get("spec_id").getAsString()).append('×').append(l.get("quantity").getAsString())
                        .append('@').append(l.get("group_id").getAsString());
            }
        }
        return b.toString().trim();
    }

    /** Empties the user's group cart and, with a specId, puts one line of that group buy in it. */
    static void setGroupCart(String userId, String specId, int quantity, String groupId) {
        JsonArray lines = lines();
        lines.asList().removeIf(e -> e.getAsJsonObject().get("owner").getAsString().equals(userId)
                && e.getAsJsonObject().get("from").getAsString().equals("tuan"));
        if (specId == null) return;
        JsonObject l = new JsonObject();
        l.addProperty("rec_id", "g" + userId);
        l.addProperty("owner", userId);
        l.addProperty("spec_id", specId);
        l.addProperty("quantity", String.valueOf(quantity));
        l.addProperty("from", "tuan");
        l.addProperty("group_id", groupId);
        lines.add(l);
    }

    private static JsonArray lines() {
        return TestShop.server().data("carts").getAsJsonObject().getAsJsonArray("lines");
    }

    /**
     * Builds a list screen and waits for both of its first loads (onCreate's, then onResume's) to be answered
     * (its refresh spinner stopped), so that neither answers after a later step's.
     */
    static <T extends Activity> T started(Class<T> type, int spinner) {
        ActivityController<T> c = Robolectric.buildActivity(type).create().start().postCreate(null);
        TestShop.waitFor("first load", () -> !((SwipeRefreshLayout) c.get().findViewById(spinner)).isRefreshing());
        c.resume().visible();
        TestShop.waitFor("load on resume", () -> !((SwipeRefreshLayout) c.get().findViewById(spinner)).isRefreshing());
        return c.get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void layout(Activity a) {
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 320, 470);
    }

    /** Lays the list out at its full height, so each row gets a view. */
    static void layout(ListView lv) {
        lv.measure(1080, 40000);
        lv.layout(0, 0, 1080, 40000);
    }
}
