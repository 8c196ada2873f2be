/*
 * Robolectric tests of the goods detail screen on a fixed tall window, run against the stub shop
 * server. The helpers open the screen and wait for its freight text, which shows that the detail
 * answer has been applied. Other helpers read text views, fetch the latest popup, and find the
 * test user's cart lines and favourites in the shared stub data. The tests cover a detail answer
 * with no region list, and the whole path from region and spec choice to cart, checkout,
 * favourite, share and the description and comment tabs. They also cover adding to cart without a
 * spec after a recreate, and a favourite tap while signed out. Tests that add cart lines remove
 * those lines themselves.
 */
package com.alritro.lvyoumall.goods;

import static com.alritro.lvyoumall.goods.Steps.opened;
import static com.alritro.lvyoumall.goods.Steps.shop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.ui.activity.CartActivity;
import com.alritro.lvyoumall.ui.activity.GoodsDetailActivity;
import com.alritro.lvyoumall.util.SaveHistroyScanDBHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class GoodsDetailTest {

    /**
     * Only the id is set on the model; everything else comes from the goods/index answer. The null
     * check covers the time before the freight view is in the layout.
     */
    public static GoodsDetailActivity open(String goodsId) {
        GoodsModel g = new GoodsModel();
        g.goods_id = goodsId;
        GoodsDetailActivity a = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent().putExtra("goods", g)).setup().get();
        TestShop.waitFor("freight", () -> a.findViewById(R.id.goods_detail_freight) != null
                && text(a.getWindow().getDecorView(), R.id.goods_detail_freight).length() > 0);
        return a;
    }

    /** How many favourites the test user has. */
    static long favourites() {
        // Counts the entries whose user_id is 1001; the favourite test expects this to go from 0
        // to 1 and back to 0.
        return shop().data("favorites").getAsJsonArray().asList().stream()
                .filter(f -> f.getAsJsonObject().get("user_id").getAsString().equals("1001")).count();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static PopupWindow popup() {
        // Returns null when no popup has been shown, which the region-less test relies on; callers
        // read it right after the tap that opens it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static JsonArray cart() {
        // Every user's cart lines sit in one shared array under carts.lines, so lookups must
        // filter by owner.
        return shop().data("carts").getAsJsonObject().getAsJsonArray("lines");
    }

    /** The signed-in test user's cart line of a spec, or null. */
    static JsonObject cartLine(String spec) {
        // Returns the first line that matches both the owner 1001 and the spec id.
        for (JsonElement e : cart()) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("owner").getAsString().equals("1001") && l.get("spec_id").getAsString().equals(spec)) return l;
        }
        return null;
    }

    /** Taps the option of that text in a row of the spec popup. */
    public static void pick(ViewGroup row, String option) {
        // Every child whose text equals the option is clicked, so two children with the same text
        // would both be clicked; each child must be a TextView or the cast fails.
        for (int i = 0; i < row.getChildCount(); i++) {
            if (((TextView) row.getChildAt(i)).getText().toString().equals(option)) row.getChildAt(i).performClick();
        }
    }

    /** Goods sent without a region list still show, with no delivery place and no spec popup. */
    @Test
    public void goodsWithoutARegionListStillShow() {
        // A one-slot array lets the lambda call the previous goods/index handler that on() hands
        // back, as the restore in the finally block shows; the answer is changed, not replaced.
        ShopServer.Call[] detail = new ShopServer.Call[1];
        detail[0] = shop().on("goods/index", r -> {
            JsonObject o = detail[0].run(r).getAsJsonObject();
            // Dropping "region" from the detail data is the case under test.
            o.getAsJsonObject("data").remove("region");
            return o;
        });
        try {
            GoodsModel g = new GoodsModel();
            g.goods_id = "101";
            GoodsDetailActivity a = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("goods", g)).setup().get();
            View root = a.getWindow().getDecorView();
            // Waits on the title rather than the freight, because the freight is what open() waits
            // for and this answer has no regions.
            TestShop.waitFor("goods", () -> root.findViewById(R.id.tv_goods_title) != null && text(root, R.id.tv_goods_title).length() > 0);
            assertEquals("双人露营帐篷", text(root, R.id.tv_goods_title));
            assertEquals("", text(root, R.id.goods_detail_delivery_place));
            // With no region list, tapping the spec row must not show a popup.
            root.findViewById(R.id.ll_current_goods).performClick();
            assertNull(popup());
        } finally {
            // Puts the original handler back even when an assertion fails, so later tests get the
            // full detail answer.
            shop().on("goods/index", detail[0]);
        }
    }

    @Test
    public void goodsDetailShowsTheGoodsAndTakesItToCartAndCheckout() {
        Steps.signIn("test");
        GoodsDetailActivity a = open("101");
        View root = a.getWindow().getDecorView();
        // Title, freight and comment count are joined so that one failure shows all three values.
        assertEquals("双人露营帐篷 包邮 (2条评价)", text(root, R.id.tv_goods_title) + " "
                + text(root, R.id.goods_detail_freight) + " " + text(root, R.id.goods_detail_comment_count_tv));
        // Opening the screen must record goods 101 in the browsing history database.
        assertTrue(new SaveHistroyScanDBHelper(a).selectByGoodsId("101") > 0);
        Steps.shot(a, "goods_detail");

        root.findViewById(R.id.goods_detail_delivery_place_ll).performClick();
        // The region list is the first child of the popup content's second child, and each region
        // is one view; index 1 is the region whose freight is 12.00.
        ViewGroup regions = (ViewGroup) ((ViewGroup) ((ViewGroup) popup().getContentView()).getChildAt(1)).getChildAt(0);
        regions.getChildAt(1).performClick();
        TestShop.waitFor("freight to 广东", () -> text(root, R.id.goods_detail_freight).equals("12.00"));

        root.findViewById(R.id.ll_current_goods).performClick();
        View sku = popup().getContentView();
        pick((ViewGroup) sku.findViewById(R.id.id_sku_color_ly), "绿色");
        pick((ViewGroup) sku.findViewById(R.id.id_sku_size_ly), "双人");
        // One tap on increase makes the amount 2, which the spec row and the cart line both show.
        sku.findViewById(R.id.id_sku_amount_btn_increase).performClick();
        sku.findViewById(R.id.bt_add_cart).performClick();
        TestShop.waitFor("spec chosen", () -> text(root, R.id.tv_current_goods).equals("绿色,双人,2"));
        assertEquals("2", cartLine("1011").get("quantity").getAsString());
        a.findViewById(R.id.goods_detail_add_to_cart_tv).performClick();
        // Adding again from the bottom bar must raise the same line from 2 to 4, while the badge
        // shows 1.
        TestShop.waitFor("cart badge", () -> text(root, R.id.goods_detail_cart_count_tv).equals("1"));
        assertEquals("4", cartLine("1011").get("quantity").getAsString());
        // Removes the line from the shared cart so later tests start without it.
        cart().remove(cartLine("1011"));

        a.findViewById(R.id.goods_detail_checkout_tv).performClick();
        // Checkout must pass goods 101, spec 1011 and quantity 2 in the bundle under "get_bundle".
        Bundle order = opened(a).getBundleExtra("get_bundle");
        assertEquals("101 1011 2", order.getString("goods_id") + " " + order.getString("spec_id") + " " + order.getString("quantity"));

        // The title bar icon toggles the favourite; its selected state and the stub's favourites
        // must change together.
        View fav = a.findViewById(R.id.title_bar_item_iv);
        fav.performClick();
        TestShop.waitFor("favourite", fav::isSelected);
        assertEquals(1, favourites());
        fav.performClick();
        TestShop.waitFor("no favourite", () -> !fav.isSelected());
        assertEquals(0, favourites());

        a.findViewById(R.id.title_bar_item_1_tv).performClick();
        // Sharing to friends is expected to come back through the cancel toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wx_friend).performClick();
        TestShop.waitFor("share answered", () -> "取消了".equals(ShadowToast.getTextOfLatestToast()));

        ViewPager tabs = a.findViewById(R.id.vp_content);
        // Switches pages without animation; the pager's children at 1 and 2 are then read as the
        // description and comment pages.
        tabs.setCurrentItem(1, false);
        View detail = ((ViewGroup) tabs).getChildAt(1);
        WebView web = detail.findViewById(R.id.wv_detail);
        TestShop.waitFor("description", () -> shadowOf(web).getLastLoadedUrl() != null);
        // The description tab loads a per-goods HTML page, built from the goods id, into the
        // WebView.
        assertEquals("http://m.shop.example/goods/desc-101.html", shadowOf(web).getLastLoadedUrl());
        detail.findViewById(R.id.ll_goods_config).performClick();
        TestShop.waitFor("specs", () -> detail.findViewById(R.id.lv_config) != null);
        // Opening the config section must list two spec rows.
        assertEquals(2, ((ListView) detail.findViewById(R.id.lv_config)).getAdapter().getCount());
        Steps.shot(a, "goods_detail_config");
        tabs.setCurrentItem(2, false);
        View estimate = ((ViewGroup) tabs).getChildAt(2);
        TestShop.waitFor("comments", () -> ((ListView) estimate.findViewById(R.id.estimate_list)).getAdapter().getCount() == 2);
        // The comment tab's image filter label must show a count of 1.
        assertEquals("有图（1）", text(estimate, R.id.estimate_have_image));
        Steps.shot(a, "goods_detail_estimate");
    }

    /** Also after the screen is turned, which builds it again. */
    @Test
    public void addToCartWithoutASpecAsksForOneAndConfirmsIt() {
        Steps.signIn("test");
        GoodsModel g = new GoodsModel();
        g.goods_id = "103";
        // The activity is built and its goods are loaded once before recreate(), so the test
        // covers an instance that replaces an already loaded one.
        ActivityController<GoodsDetailActivity> turned = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("goods", g)).setup();
        TestShop.waitFor("goods", () -> text(turned.get().getWindow().getDecorView(), R.id.goods_detail_freight).length() > 0);
        // recreate() destroys the activity and builds it again, as a configuration change does;
        // the next wait makes sure the new instance has loaded its goods before the tap.
        GoodsDetailActivity a = turned.recreate().get();
        TestShop.waitFor("goods again", () -> text(a.getWindow().getDecorView(), R.id.goods_detail_freight).length() > 0);
        a.findViewById(R.id.goods_detail_add_to_cart_tv).performClick();
        View sku = popup().getContentView();
        // Opened from add-to-cart with no spec, the popup shows the confirm button and hides its
        // own add-to-cart button.
        assertEquals(View.VISIBLE, sku.findViewById(R.id.bt_sure).getVisibility());
        assertEquals(View.GONE, sku.findViewById(R.id.bt_add_cart).getVisibility());
        pick((ViewGroup) sku.findViewById(R.id.id_sku_color_ly), "红色");
        pick((ViewGroup) sku.findViewById(R.id.id_sku_size_ly), "40L");
        sku.findViewById(R.id.bt_sure).performClick();
        // Confirming must open CartActivity and add one unit of spec 1032 to the user's cart.
        TestShop.waitFor("cart opened", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(CartActivity.class.getName(), opened(a).getComponent().getClassName());
        assertEquals("1", cartLine("1032").get("quantity").getAsString());
        cart().remove(cartLine("1032"));
    }

    @Test
    public void aFavouriteWhileSignedOutAsksToSignIn() {
        // Signed out, the favourite tap must only show the sign-in dialog and must store no
        // favourite.
        Steps.signOut();
        GoodsDetailActivity a = open("101");
        a.findViewById(R.id.title_bar_item_iv).performClick();
        assertEquals("您还没有登录，请先登录",
                shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertEquals(0, favourites());
    }
}
