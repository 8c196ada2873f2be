package com.alritro.lvyoumall.extra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.machao.common.login.SignAnt;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Signing a seed user in (as login does) and small looks at a screen, for the tests of this package. */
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

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lays the list out at its full height, so each row gets a view. */
    static void layout(ListView lv) {
        lv.measure(1080, 40000);
        lv.layout(0, 0, 1080, 40000);
    }
}
