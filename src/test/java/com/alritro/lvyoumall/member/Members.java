package com.alritro.lvyoumall.member;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alritro.lvyoumall.TestShop;
import com.alritro.machao.common.login.SignAnt;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Users of these tests, added to the shared stand-in server so that no other test's users change. */
final class Members {
    private static final AtomicInteger NEXT = new AtomicInteger(1);

    private Members() {
    }

    /** A new user "m9_N" with password 123456 and the given phone ("" for none). */
    static JsonObject add(String phone) {
        int n = NEXT.getAndIncrement();
        JsonObject u = new JsonObject();
        u.addProperty("user_id", String.valueOf(9900 + n));
        u.addProperty("user_name", "m9_" + n);
        u.addProperty("password", "123456");
        u.addProperty("phone", phone);
        u.addProperty("avatar", "/ecmme/avatar/" + n + ".jpg");
        u.addProperty("money", n + ".50");
        u.addProperty("credits", String.valueOf(10 * n));
        TestShop.server().data("users").getAsJsonArray().add(u);
        return u;
    }

    /** The server's user whose field equals value, or null. */
    static JsonObject user(String field, String value) {
        for (JsonElement e : TestShop.server().data("users").getAsJsonArray()) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && value.equals(v.getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** A fresh phone number no user holds. */
    static String phone() {
        return String.format("1370000%04d", NEXT.getAndIncrement());
    }

    /** Signs u in as the app does after login: its token and id in SignAnt. */
    static void signIn(Context c, JsonObject u) {
        String name = u.get("user_name").getAsString();
        SignAnt.getInstance(c).setUser(TestShop.server().login(name), u.get("user_id").getAsString());
    }

    /** A screenshot after Fresco's fade-in, which starts at the first draw and runs on the looper's clock. */
    static void shot(Activity a, String name) {
        TestShop.screenshot(a, name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestShop.screenshot(a, name);
    }

    /** Clicks the view under root showing text. */
    static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) clickText(((ViewGroup) root).getChildAt(i), text);
        }
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen a last started (not for a result), built from its intent. */
    static Activity next(Activity a) throws ClassNotFoundException {
        Intent i = shadowOf(a).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
                .setup().get();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
