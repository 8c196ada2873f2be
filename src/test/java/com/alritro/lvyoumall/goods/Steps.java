package com.alritro.lvyoumall.goods;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alritro.lvyoumall.TestShop;
import com.alritro.machao.common.login.SignAnt;
import com.google.gson.JsonElement;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import shopstub.ShopServer;

/** Small steps the goods tests share: signing in and out, and the screen an activity opened. */
final class Steps {
    private Steps() {
    }

    static ShopServer shop() {
        return TestShop.server();
    }

    /** Signs the user in on the server and in the app's store, as SigninActivity leaves it. */
    static String signIn(String user) {
        String token = shop().login(user);
        String id = "";
        for (JsonElement u : shop().data("users").getAsJsonArray()) {
            if (u.getAsJsonObject().get("user_name").getAsString().equals(user)) {
                id = u.getAsJsonObject().get("user_id").getAsString();
            }
        }
        SignAnt.getInstance(RuntimeEnvironment.getApplication()).setUser(token, id);
        return token;
    }

    static void signOut() {
        SignAnt.getInstance(RuntimeEnvironment.getApplication()).clearUser();
    }

    /** Runs the main looper for a second, so that layout passes and short animations happen. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void shot(Activity a, String name) {
        settle();
        TestShop.screenshot(a, name);
    }

    /** The next activity the given one started, which must exist. */
    static Intent opened(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing opened", i);
        return i;
    }
}
