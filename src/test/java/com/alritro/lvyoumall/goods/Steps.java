package com.alritro.lvyoumall.goods;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.ui.activity.GoodsListActivity;
import com.alritro.machao.common.login.SignAnt;

import org.robolectric.Robolectric;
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

    /** Signs the user in on the server and in the app's login store (the app reads only the token). */
    static String signIn(String user) {
        String token = shop().login(user);
        SignAnt.getInstance(RuntimeEnvironment.getApplication()).setUser(token, "");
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

    static void click(AdapterView<?> list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** Opens the goods list of the intent and waits for its goods. */
    static GoodsListActivity list(Intent intent) {
        GoodsListActivity a = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
        ListView lv = a.findViewById(R.id.search_plv);
        SwipeRefreshLayout loading = a.findViewById(R.id.search_srl);
        TestShop.waitFor("goods", () -> lv.getAdapter().getCount() > 1 && !loading.isRefreshing());
        return a;
    }

    /** The names of the goods a goods list shows. */
    static String names(GoodsListActivity a) {
        ListView lv = a.findViewById(R.id.search_plv);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount() - 1; i++) {
            s.append(((GoodsModel) lv.getAdapter().getItem(i)).goods_name).append(' ');
        }
        return s.toString().trim();
    }

    /** The next activity the given one started, which must exist. */
    static Intent opened(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing opened", i);
        return i;
    }
}
