/*
 * Robolectric tests of the home tab inside RootActivity, run against the stub shop server. The
 * first test turns on the red packet and a pop-up ad in the shared site and ad data. It checks the
 * row counts, then taps through the ad, the carousel pages, the red packet, the customer-service
 * dial and the recommendation paging. The second test empties the carousel and cuts the brands to
 * one, and the tab must still build. The third test runs ten pull-to-refresh rounds, each answered
 * only after the user has moved to another tab, and checks the carousel pages on return. Each test
 * restores the shared data it changed.
 */
package com.alritro.lvyoumall.goods;

import static com.alritro.lvyoumall.goods.Steps.opened;
import static com.alritro.lvyoumall.goods.Steps.shop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.model.CarouselModel;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.ui.activity.RootActivity;
import com.alritro.lvyoumall.ui.controller.SubFloorView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

import shopstub.ShopServer;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class HomeTabTest {

    @Test
    public void homeTabShowsItsRowsAndOpensTheirScreens() {
        JsonObject site = shop().data("site").getAsJsonObject();
        JsonObject alert = shop().data("ads").getAsJsonObject().getAsJsonObject("alert");
        // hb set to 1 turns on the red packet checked below, and the alert entry turns on a pop-up
        // ad that opens goods 102.
        site.addProperty("hb", 1);
        alert.addProperty("image", "/ecmme/ad/alert.jpg");
        alert.addProperty("type", "goods");
        alert.addProperty("data", "102");
        RootActivity a;
        // The flags are reset as soon as the home data has loaded, even if that wait fails, so
        // other tests keep the default data; the taps below use what the screen already loaded.
        try {
            a = Robolectric.buildActivity(RootActivity.class).setup().get();
            RecyclerView recommend = a.findViewById(R.id.rv_recommend);
            LinearLayout floors = a.findViewById(R.id.main_floor_ll);
            // Two floors and four recommendations mark the first load as complete.
            TestShop.waitFor("home", () -> floors.getChildCount() == 2 && recommend.getAdapter().getItemCount() == 4);
        } finally {
            site.addProperty("hb", 0);
            alert.addProperty("image", "");
        }
        ViewPager carousel = a.findViewById(R.id.main_vp);
        GridView nav = a.findViewById(R.id.main_group_nav_gv);
        assertEquals(3, carousel.getAdapter().getCount());
        assertEquals(8, nav.getAdapter().getCount());
        for (int rv : new int[]{R.id.layout_tuan_rv, R.id.layout_brand_rv, R.id.layout_tmh_rv}) {
            assertEquals(2, ((RecyclerView) a.findViewById(rv)).getAdapter().getItemCount());
        }
        SubFloorView floor = (SubFloorView) ((LinearLayout) a.findViewById(R.id.main_floor_ll)).getChildAt(0);
        assertEquals(1, ((ViewPager) floor.getConvenientBanner().getChildAt(0)).getAdapter().getCount());
        assertEquals(5, floor.getRecyclerView().getAdapter().getItemCount());
        SubFloorView food = (SubFloorView) ((LinearLayout) a.findViewById(R.id.main_floor_ll)).getChildAt(1);
        assertEquals(1, ((ViewPager) food.getConvenientBanner().getChildAt(0)).getAdapter().getCount());
        Steps.shot(a, "home_tab");

        // the pop-up ad comes a second later and opens its goods
        Steps.shot(a, "home_ad");
        // The pop-up ad's image must open goods 102, as set in the alert data.
        a.getWindow().getDecorView().findViewById(R.id.simpleDraweeView).performClick();
        assertEquals("102", ((GoodsModel) opened(a).getParcelableExtra("goods")).goods_id);

        // each carousel page opens its screen by its type
        carousel.setCurrentItem(1);
        Steps.settle();
        assertEquals(3, carousel.getChildCount());
        for (int i = 0; i < 3; i++) {
            View page = carousel.getChildAt(i).findViewById(R.id.carousel_image_iv);
            // Each page's tag is its CarouselModel, whose type decides which extra the opened
            // intent must carry.
            CarouselModel model = (CarouselModel) page.getTag();
            page.performClick();
            Intent opened = opened(a);
            if (model.type.equals("goods")) {
                assertEquals("101", ((GoodsModel) opened.getParcelableExtra("goods")).goods_id);
            } else if (model.type.equals("search")) {
                assertEquals("帐篷", opened.getStringExtra("keyword"));
            } else {
                assertEquals(model.ad_link_url, opened.getStringExtra("link_url"));
            }
        }

        // the red packet
        View red = a.findViewById(R.id.main_red);
        assertEquals(View.VISIBLE, red.getVisibility());
        red.performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // Dismisses the red packet popup so it is out of the way of the next steps.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        // dialling customer service from the nav grid
        nav.performItemClick(nav.getChildAt(7), 7, 7);
        AlertDialog dial = (AlertDialog) ShadowDialog.getLatestDialog();
        dial.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Steps.settle();
        Intent call = opened(a);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        // recommendations: the next page when scrolled to the bottom
        ScrollView sv = a.findViewById(R.id.fragment_main_sv);
        // Scrolls far past the end so the scroll view reaches its bottom; this must request page 2
        // and grow the recommendations from 4 to 8.
        sv.scrollTo(0, 100000);
        RecyclerView recommend = a.findViewById(R.id.rv_recommend);
        TestShop.waitFor("page 2", () -> recommend.getAdapter().getItemCount() == 8);
        assertEquals("2", shop().lastParams("default/appindex_bottom_goods").get("page"));
    }

    /** With no carousel pictures and a single brand, the home tab still shows its rows. */
    @Test
    public void homeTabShowsWithoutCarouselPicturesAndWithOneBrand() {
        JsonObject ads = shop().data("ads").getAsJsonObject();
        JsonArray brands = shop().data("brands").getAsJsonArray();
        JsonElement top = ads.get("top");
        // The deep copy keeps all the brands for the restore, because the loop below cuts the
        // shared array down to its first entry.
        JsonArray allBrands = brands.deepCopy();
        ads.add("top", new JsonArray());
        while (brands.size() > 1) brands.remove(1);
        try {
            RootActivity a = Robolectric.buildActivity(RootActivity.class).setup().get();
            LinearLayout floors = a.findViewById(R.id.main_floor_ll);
            TestShop.waitFor("home", () -> floors.getChildCount() == 2);
            Steps.settle();
            assertEquals(0, ((ViewPager) a.findViewById(R.id.main_vp)).getAdapter().getCount());
            // With a single brand, the brand row's adapter is expected to hold no items.
            assertEquals(0, ((RecyclerView) a.findViewById(R.id.layout_brand_rv)).getAdapter().getItemCount());
        } finally {
            ads.add("top", top);
            // Restores the brands by dropping the one that was kept and appending the full copy,
            // which gives the original order.
            brands.remove(0);
            brands.addAll(allBrands);
        }
    }

    @Test
    public void homeTabComesBackAfterARefreshAnsweredOnAnotherTab() throws Exception {
        JsonArray top = shop().data("ads").getAsJsonObject().getAsJsonArray("top");
        ShadowView.setUseRealDrawTraversals(true);    // as a phone draws: Robolectric's own animations skip View.onAnimationEnd
        RootActivity a = Robolectric.buildActivity(RootActivity.class).setup().get();
        ViewPager carousel = a.findViewById(R.id.main_vp);
        LinearLayout floors = a.findViewById(R.id.main_floor_ll);
        TestShop.waitFor("home", () -> carousel.getAdapter().getCount() == 3 && floors.getChildCount() == 2);
        Steps.settle();
        FragmentTabHost tabs = a.mFragmentTabHost;
        // Each refresh now answers with two carousel pages instead of three, so a carousel left
        // over from before shows as a wrong page count.
        JsonElement dropped = top.remove(2);
        CountDownLatch[] slow = new CountDownLatch[1];
        ShopServer.Call[] index = new ShopServer.Call[1];
        // The handler blocks on the current round's latch and then passes the request to the
        // previous handler; slow[0] is replaced each round before the pull.
        index[0] = shop().on("default/appindex_307", r -> {
            slow[0].await();    // a slow network: the answer comes once the user has left the tab
            return index[0].run(r);
        });
        try {
            for (int i = 0; i < 10; i++) {
                slow[0] = new CountDownLatch(1);
                SwipeRefreshLayout pull = a.findViewById(R.id.main_srl);
                long t = SystemClock.uptimeMillis();
                // A drag of 600 px, from y 500 to 1100, pulls the SwipeRefreshLayout far enough to
                // refresh; ACTION_UP releases it.
                pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
                pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 700, 0));
                pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 1100, 0));
                pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1100, 0));
                Steps.settle();    // the spinner's animation runs as the screen is drawn, and its end refreshes
                assertTrue(pull.isRefreshing());
                // Tab 4 is taken as the mine tab; the wait for its user layout shows it is on
                // screen before the answer is let through.
                tabs.getTabWidget().getChildTabViewAt(4).performClick();
                TestShop.waitFor("mine tab", () -> a.findViewById(R.id.mine_user_lo) != null);
                // Lets the held answer through while the home tab is hidden.
                slow[0].countDown();
                // Refreshing must end and the carousel adapter must drop to two pages even though
                // the tab is not shown.
                TestShop.waitFor("refresh answer", () -> !pull.isRefreshing() && carousel.getAdapter().getCount() == 2);
                Steps.settle();
                tabs.getTabWidget().getChildTabViewAt(0).performClick();
                Steps.settle();
                String pages = "";
                for (int c = 0; c < carousel.getChildCount(); c++) {
                    pages += ((CarouselModel) carousel.getChildAt(c).findViewById(R.id.carousel_image_iv).getTag()).title;
                }
                // After returning, exactly two pages must be children and both remaining titles
                // must appear; pages is the failure message, so a mismatch shows the titles found.
                assertEquals(2, carousel.getChildCount());
                assertTrue(pages, pages.contains("新品上架") && pages.contains("露营季"));
            }
        } finally {
            // Turns real draw traversals off again, releases any latch still held so a blocked
            // stub call can finish, restores the handler and puts the dropped entry back at the
            // end.
            ShadowView.setUseRealDrawTraversals(false);
            slow[0].countDown();
            shop().on("default/appindex_307", index[0]);
            top.add(dropped);
        }
    }

}
