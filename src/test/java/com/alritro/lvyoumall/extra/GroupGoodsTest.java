/*
 * Robolectric tests of the group-buy goods detail screen, run against the test server's seeded
 * group data. screen builds the launch intent from a group id alone. open runs the full lifecycle,
 * and shown lays the window out and waits until the title has text, which marks the group data as
 * loaded. The main test takes one signed-in user through choosing a spec, adding to the group
 * cart, buying now and opening the spec list. Two tests each add an edited copy of the first
 * seeded group for their case and take it out again in finally.
 */
package com.alritro.lvyoumall.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import java.util.ArrayList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.ui.activity.CartActivity;
import com.alritro.lvyoumall.ui.activity.GroupbuyGoodsDetailActivity;
import com.alritro.lvyoumall.ui.view.NoScrollViewPager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GroupGoodsTest {

    /**
     * Builds and fully starts the screen for groupId, returning only once its title is filled.
     */
    static GroupbuyGoodsDetailActivity open(String groupId) {
        return shown(screen(groupId).setup().get());
    }

    /**
     * Returns an unstarted controller so a caller can drive the lifecycle itself, as the recreate
     * test does; the GoodsModel carries nothing but the group id, so everything shown has to come
     * from the server.
     */
    static ActivityController<GroupbuyGoodsDetailActivity> screen(String groupId) {
        GoodsModel g = new GoodsModel();
        g.group_id = groupId;
        Intent it = new Intent(RuntimeEnvironment.getApplication(), GroupbuyGoodsDetailActivity.class)
                .putExtra("from", 0).putExtra("group_goods", g);
        return Robolectric.buildActivity(GroupbuyGoodsDetailActivity.class, it);
    }

    static GroupbuyGoodsDetailActivity shown(GroupbuyGoodsDetailActivity a) {
        // Measures and lays out the whole window at 320 by 470 first, so views have sizes before
        // the checks and screenshots.
        Sign.layout(a);
        // The null check comes first because the title view may not exist yet; an empty title
        // counts as not loaded.
        TestShop.waitFor("group goods", () -> a.findViewById(R.id.tv_goods_title) != null
                && Sign.text(a, R.id.tv_goods_title).length() > 0);
        return a;
    }

    /** Turned, the screen is built again and shows the group buy again. */
    @Test
    public void aTurnedGroupGoodsScreenShowsItAgain() {
        ActivityController<GroupbuyGoodsDetailActivity> c = screen("501").setup();
        shown(c.get());
        // recreate destroys the first instance and builds a new one from the same intent, so shown
        // has to wait again while the new instance loads afresh.
        GroupbuyGoodsDetailActivity a = shown(c.recreate().get());
        assertEquals("双人露营帐篷 限时团", Sign.text(a, R.id.tv_goods_title));
        WebView web = a.findViewById(R.id.wv_detail);
        // The description goes into the WebView as a URL, so the check reads the last URL the
        // shadow saw rather than any page content.
        TestShop.waitFor("description", () -> "http://group.shop.example/desc-501.html".equals(shadowOf(web).getLastLoadedUrl()));
    }

    static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose shown text contains text, ignoring case; get(0)
        // throws if nothing matches, which fails the test.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** Group goods: prices and countdown, the web description, the spec popup adding to the group cart, buy now, the 详情 tab's 规格参数. */
    @Test
    public void groupGoodsShowsAndAddsToGroupCart() {
        Sign.in("test");
        // With a null specId this only empties user 1001's tuan lines, so the cart starts empty
        // and the later check sees just the line this test adds.
        Sign.setGroupCart("1001", null, 0, null);
        GroupbuyGoodsDetailActivity a = open("501");
        assertEquals("双人露营帐篷 限时团", Sign.text(a, R.id.tv_goods_title));
        assertEquals("259.00", Sign.text(a, R.id.goods_detail_member_price));
        assertEquals("原价: ￥ 399.00", Sign.text(a, R.id.tv_market_price));
        assertEquals("(2条评价)", Sign.text(a, R.id.goods_detail_comment_count_tv));
        WebView web = a.findViewById(R.id.wv_detail);
        TestShop.waitFor("description", () -> "http://group.shop.example/desc-501.html".equals(shadowOf(web).getLastLoadedUrl()));

        a.findViewById(R.id.goods_detail_add_to_cart_tv).performClick();
        // The popup opened by the click is read from the application shadow as its latest popup
        // window.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View sku = pop.getContentView();
        click(sku, "绿色");
        click(sku, "双人");
        // With both spec values chosen, the popup shows the group price of 259.00, not the 399.00
        // market price.
        assertEquals("￥259.00", ((TextView) sku.findViewById(R.id.tv_goods_price)).getText().toString());
        TestShop.screenshot(a, "group_goods");
        sku.findViewById(R.id.bt_sure).performClick();
        TestShop.waitFor("group cart", () -> !Sign.groupCart("1001").isEmpty());
        // Read as spec 1011, quantity 1, group 501.
        assertEquals("1011×1@501", Sign.groupCart("1001"));
        // Emptied again at once so the buy-now step below starts from an empty group cart.
        Sign.setGroupCart("1001", null, 0, null);
        TestShop.waitFor("cart opens", () -> {
            // getNextStartedActivity takes the intent off Robolectric's queue, so once the cart
            // intent is consumed here the call at buy now sees the checkout intent.
            Intent next = Sign.next(a);
            return next != null && next.getComponent().getClassName().equals(CartActivity.class.getName());
        });
        assertEquals("绿色,双人,1", Sign.text(a, R.id.tv_current_goods));

        a.findViewById(R.id.goods_detail_checkout_tv).performClick();
        Bundle b = Sign.next(a).getBundleExtra("get_bundle");
        // Joins the four bundle values with slashes; the buy-now path is expected to send type 2
        // for this group buy.
        assertEquals("501/1011/2/1", b.getString("group_id") + "/" + b.getString("spec_id") + "/" + b.getString("type") + "/" + b.getString("quantity"));

        ((NoScrollViewPager) a.findViewById(R.id.vp_content)).setCurrentItem(1);
        // Switching to page 1 builds the detail tab's views, so the config row is only searched
        // for after it appears.
        TestShop.waitFor("detail tab", () -> a.findViewById(R.id.ll_goods_config) != null);
        a.findViewById(R.id.ll_goods_config).performClick();
        TestShop.waitFor("config", () -> a.findViewById(R.id.lv_config) != null);
        ListView lv = a.findViewById(R.id.lv_config);
        // Builds row 0 straight from the adapter instead of reading a laid-out child; the row's
        // first child holds the parameter name.
        assertEquals("成团人数", ((TextView) ((ViewGroup) lv.getAdapter().getView(0, null, lv)).getChildAt(0)).getText().toString());
        TestShop.screenshot(a, "group_goods_config");
    }

    /** A group buy past its end_time shows 团购已结束 and offers neither add to cart nor buy now. */
    @Test
    public void endedGroupBuyCannotBeBought() {
        JsonArray groups = TestShop.server().data("groups").getAsJsonArray();
        // deepCopy lets the edits leave the seeded first group untouched, while the copied title
        // still lets shown find a filled title.
        JsonObject ended = groups.get(0).getAsJsonObject().deepCopy();
        ended.addProperty("group_id", "599");
        // An end_time the test takes to be already past, stored as a number, unlike the empty
        // strings in the next test.
        ended.addProperty("end_time", 1700000100);
        groups.add(ended);
        try {
            GroupbuyGoodsDetailActivity a = open("599");
            assertEquals("团购已结束", Sign.text(a, R.id.groupbuy_status));
            assertEquals(View.GONE, a.findViewById(R.id.group_buy_add).getVisibility());
            assertTrue(!a.findViewById(R.id.ll_current_goods).isEnabled());
        } finally {
            // Removed in finally so the server's groups list is back to its seeded rows even when
            // an assertion fails.
            groups.remove(ended);
        }
    }

    /** A group buy with no start or end time set is running: it opens and offers add to cart. */
    @Test
    public void groupBuyWithoutTimesCanBeBought() {
        JsonArray groups = TestShop.server().data("groups").getAsJsonArray();
        JsonObject open = groups.get(0).getAsJsonObject().deepCopy();
        open.addProperty("group_id", "598");
        // Set to empty strings rather than removed, so the row still carries both keys, with blank
        // values.
        open.addProperty("start_time", "");
        open.addProperty("end_time", "");
        groups.add(open);
        try {
            GroupbuyGoodsDetailActivity a = open("598");
            assertEquals(View.VISIBLE, a.findViewById(R.id.group_buy_add).getVisibility());
        } finally {
            groups.remove(open);
        }
    }
}
