/*
 * Exercises the cart, both in CartActivity and in RootActivity's cart tab, against the shared test
 * server. Shopper.line seeds cart lines and returns their rec ids, row finds a line's views by its
 * GoodsModel tag, and bottom combines the count and total for checking. Cart reloads are
 * asynchronous, so actions are followed by TestShop.waitFor, and the server's state is read back
 * through cartLine and favorites. Tests that change goods data on the server restore it in
 * finally: TestShop keeps one server for the whole run, and a leftover change would alter later
 * tests.
 */
package com.alritro.lvyoumall.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alritro.lvyoumall.AppStart;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.goods.GoodsDetailTest;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.model.NewCartBundleItemModel;
import com.alritro.lvyoumall.ui.activity.CartActivity;
import com.alritro.lvyoumall.ui.activity.GoodsDetailActivity;
import com.alritro.lvyoumall.ui.activity.OrderInsertConfirmActivity;
import com.alritro.lvyoumall.ui.activity.RootActivity;
import com.alritro.lvyoumall.ui.activity.SigninActivity;
import com.alritro.machao.common.login.SignAnt;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class CartTest {
    @After
    public void signOut() {
        // Clears the user after every test. The guest test also clears it at its own start rather
        // than relying on this.
        SignAnt.getInstance(RuntimeEnvironment.getApplication()).clearUser();
    }

    /** The view with this id in the row of cart line rec (its tag is the line's GoodsModel), or null. */
    static View row(View v, int id, String rec) {
        // Only views tagged with a GoodsModel whose rec_id matches count, so rows tagged
        // otherwise, such as shop headers, never match. A missing row yields null, which the waits
        // use to see lines appear or disappear.
        return CheckoutTest.find(v, id, t -> t instanceof GoodsModel && rec.equals(((GoodsModel) t).rec_id));
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The cart's 去结算(count) and total. */
    static String bottom(Activity a) {
        // Joining the count and the total lets one equality check cover both; two ticked lines at
        // 137.9 give "去结算(2) 总价:￥137.9".
        return text(a, R.id.cart_check_out_tv) + " " + text(a, R.id.cart_price_tv);
    }

    /** Taps the root screen's cart tab; returns the window's view. */
    static View cartTab(RootActivity a) {
        // The tests take tab 3 as the cart tab. Returning the decor view lets row search the whole
        // window, including the tab's content.
        a.mFragmentTabHost.getTabWidget().getChildTabViewAt(3).performClick();
        return a.getWindow().getDecorView();
    }

    /** As a user: opens the goods page, taps 加入购物车, picks the colour and size and confirms (the cart opens). */
    static void addFromGoodsPage(String goodsId, String color, String size) {
        GoodsDetailActivity p = GoodsDetailTest.open(goodsId);
        // Tapping add-to-cart opens the SKU popup. Confirming it in the wait below is judged done
        // once CartActivity has been started.
        p.findViewById(R.id.goods_detail_add_to_cart_tv).performClick();
        View sku = GoodsDetailTest.popup().getContentView();
        GoodsDetailTest.pick(sku.findViewById(R.id.id_sku_color_ly), color);
        GoodsDetailTest.pick(sku.findViewById(R.id.id_sku_size_ly), size);
        sku.findViewById(R.id.bt_sure).performClick();
        TestShop.waitFor("cart opened", () -> {
            Intent next = shadowOf(p).getNextStartedActivity();    // taken, so that the next page waits for its own
            return next != null && next.getComponent().getClassName().equals(CartActivity.class.getName());
        });
    }

    /** As a user: taps the line's spec, picks the colour and size and one more in the spec dialog, and taps OK. */
    static void changeSpec(View root, String rec, String color, String size) {
        // Tapping the spec text opens the spec dialog. The plus tap adds one to the current
        // quantity, so a line of 1 is saved as 2.
        row(root, R.id.list_item_cart_bundle_goods_spec_tv, rec).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        pick(d, color, size);
        d.findViewById(R.id.layout_dialog_spec_edit_quantity_add_iv).performClick();
        d.findViewById(R.id.layout_dialog_spec_ok_btn).performClick();
    }

    /** Taps the spec dialog's colour and size chips that show these names. */
    static void pick(Dialog d, String... names) {
        // Both chip groups are scanned, so one names list covers colour and size. Names that match
        // no chip are ignored, and a name shown on several chips clicks each of them.
        for (int id : new int[]{R.id.layout_dialog_spec_color_lwl, R.id.layout_dialog_spec_size_lwl}) {
            ViewGroup chips = d.findViewById(id);
            for (int i = 0; i < chips.getChildCount(); i++) {
                String chip = text(chips.getChildAt(i).findViewById(R.id.widget_spec_tv));
                if (java.util.Arrays.asList(names).contains(chip)) chips.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void cartListsItsPartsChangesDeletesCollectsAndChecksOut() {
        // Seeds four lines from three sources (mall, tmh, and a tuan line with extra "502"). It
        // then checks totals, a quantity increase, a delete, the check-out ids and collecting on
        // one cart.
        Shopper me = new Shopper(RuntimeEnvironment.getApplication());
        String tent = me.line("mall", "1011", 2, null);
        String water = me.line("mall", "2041", 1, null);
        String bag = me.line("tmh", "1031", 1, null);
        String group = me.line("tuan", "2011", 1, "502");
        CartActivity a = Robolectric.buildActivity(CartActivity.class, new Intent()).setup().get();
        View root = a.getWindow().getDecorView();
        // Waits for the tuan line's row, which also shows the cart request has returned, before
        // reading totals.
        TestShop.waitFor("cart", () -> row(root, R.id.list_item_cart_bundle_goods_cb, group) != null);
        assertEquals("总价:￥860.9", text(a, R.id.cart_price_tv));
        assertEquals("去结算(4)", text(a, R.id.cart_check_out_tv));
        TestShop.screenshot(a, "cart");

        row(root, R.id.list_item_cart_bundle_goods_edit_quantity_add_iv, tent).performClick();
        TestShop.waitFor("quantity", () -> me.cartLine(tent).get("quantity").getAsString().equals("3"));
        // The total goes from 860.9 to 1159.9 after one more tent, which puts one tent at 299.0.
        TestShop.waitFor("new total", () -> text(a, R.id.cart_price_tv).equals("总价:￥1159.9"));

        // The delete icon asks first, and only the positive button removes the line. The wait
        // checks both the server and the list.
        row(root, R.id.list_item_cart_bundle_delete_im, water).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestShop.waitFor("drop", () -> me.cartLine(water) == null && row(root, R.id.list_item_cart_bundle_goods_cb, water) == null);

        a.findViewById(R.id.cart_check_out_tv).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderInsertConfirmActivity.class.getName(), next.getComponent().getClassName());
        // Check-out passes the rec ids of the remaining ticked lines, joined with commas in list
        // order; the deleted water line is not among them.
        assertEquals(tent + "," + bag + "," + group, next.getStringExtra("cart_bundle_ids"));

        // The tent is unticked before collecting, and the checks below show collect acts on the
        // bag but not the tent. The bag (goods 103) moves to favorites and leaves the cart, while
        // the tent stays.
        row(root, R.id.list_item_cart_bundle_goods_cb, tent).performClick();
        a.findViewById(R.id.cart_collect_ll).performClick();
        TestShop.waitFor("collect", () -> me.cartLine(bag) == null);
        assertEquals("[\"103\"]", me.favorites().toString());
        assertNotNull(me.cartLine(tent));
        TestShop.waitFor("reload", () -> row(root, R.id.list_item_cart_bundle_goods_cb, bag) == null);
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rootCartTabBadgeCountsTheLines() {
        Shopper me = new Shopper(RuntimeEnvironment.getApplication());
        me.line("mall", "1021", 1, null);
        String nuts = me.line("mall", "2011", 2, null);
        RootActivity a = Robolectric.buildActivity(RootActivity.class, new Intent()).setup().get();
        View tab = a.mFragmentTabHost.getTabWidget().getChildTabViewAt(3);
        TextView badge = tab.findViewById(R.id.tab_indicator_hint_tv);
        TestShop.waitFor("badge", () -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("2"));
        a.mFragmentTabHost.setCurrentTabByTag("cart");
        View root = a.getWindow().getDecorView();
        TestShop.waitFor("cart tab", () -> row(root, R.id.list_item_cart_bundle_delete_tv, nuts) != null);
        // The text delete button in the tab removes the line without a confirmation dialog. The
        // badge wait follows the tap directly.
        row(root, R.id.list_item_cart_bundle_delete_tv, nuts).performClick();
        TestShop.waitFor("badge after drop", () -> badge.getText().toString().equals("1"));
        // Ends pending drawable transitions so the screenshot shows the final checkbox and button
        // states.
        root.jumpDrawablesToCurrentState();
        TestShop.screenshot(a, "cart_tab");
    }

    @Test
    public void guestAddsGoodsFromTheirPagesToTheDevicesCartAndCheckoutAsksToSignIn() {
        SignAnt.getInstance(RuntimeEnvironment.getApplication()).clearUser();
        Shopper guest = new Shopper();
        RootActivity a = Robolectric.buildActivity(RootActivity.class, new Intent()).setup().get();
        addFromGoodsPage("202", "五香", "250g");
        addFromGoodsPage("201", "原味", "500g");
        View root = cartTab(a);
        // The two guest lines, 五香 250g and 原味 500g, total 98.9. The loop below confirms their spec
        // ids, 2021 and 2011, are both shown.
        TestShop.waitFor("guest cart", () -> bottom(a).equals("去结算(2) 总价:￥98.9"));
        for (String spec : new String[]{"2021", "2011"}) {
            assertNotNull(CheckoutTest.find(root, R.id.list_item_cart_bundle_goods_cb,
                    t -> t instanceof GoodsModel && spec.equals(((GoodsModel) t).spec_id)));
        }
        assertEquals(guest.id, TestShop.server().lastParams("all_cart/index").get("device_token"));
        // No sign-in toast has shown yet, so the later showedToast check proves the refusal came
        // from the token-less screen.
        assertFalse(ShadowToast.showedToast("请先登录"));
        a.findViewById(R.id.cart_check_out_tv).performClick();
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还没有登录，请先登录", shadowOf(login).getMessage().toString());
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestShop.waitFor("dialog", () -> !login.isShowing());
        // Accepting the dialog starts SigninActivity from the root screen.
        assertEquals(SigninActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        AppStart.imei(null);   // a phone without one: the empty device token is refused
        RootActivity noImei = Robolectric.buildActivity(RootActivity.class, new Intent()).setup().get();
        cartTab(noImei);
        TestShop.waitFor("refusal", () -> ShadowToast.showedToast("请先登录"));
        // The cart request still went out, with an empty device_token rather than none.
        assertEquals("", TestShop.server().lastParams("all_cart/index").get("device_token"));
    }

    @Test
    public void untickingOneLineKeepsTheOtherWhileTheShopsBoxTicksAndClearsAll() {
        Shopper me = new Shopper(RuntimeEnvironment.getApplication());
        String nuts = me.line("mall", "2011", 1, null);
        String beef = me.line("mall", "2021", 2, null);
        RootActivity a = Robolectric.buildActivity(RootActivity.class, new Intent()).setup().get();
        View root = cartTab(a);
        TestShop.waitFor("cart tab", () -> bottom(a).equals("去结算(2) 总价:￥137.9"));
        row(root, R.id.list_item_cart_bundle_goods_cb, nuts).performClick();
        assertEquals("去结算(1) 总价:￥78.0", bottom(a));
        assertTrue(((CheckBox) row(root, R.id.list_item_cart_bundle_goods_cb, beef)).isChecked());
        // The shop header checkbox is the view tagged with the NewCartBundleItemModel, and its
        // title sits in the same parent.
        View shop = CheckoutTest.find(root, R.id.layout_buycar_header_cb, t -> t instanceof NewCartBundleItemModel);
        assertEquals("绿游食品专营店", text(((View) shop.getParent()).findViewById(R.id.layout_buycar_header_title_tv)));
        shop.performClick();
        assertEquals("去结算(2) 总价:￥137.9", bottom(a));
        shop.performClick();
        assertEquals("去结算(0) 总价:￥0.0", bottom(a));
    }

    @Test
    public void aLinesSpecChangesThroughTheSpecDialogButNotToOneSoldOut() {
        Shopper me = new Shopper(RuntimeEnvironment.getApplication());
        String beef = me.line("mall", "2021", 1, null);
        RootActivity a = Robolectric.buildActivity(RootActivity.class, new Intent()).setup().get();
        View root = cartTab(a);
        TestShop.waitFor("cart tab", () -> row(root, R.id.list_item_cart_bundle_goods_spec_tv, beef) != null);
        // Searches every goods item's specs for 2022 and keeps that JSON object itself, so setting
        // its stock changes what the server answers next.
        JsonObject hot = me.s.data("goods").getAsJsonArray().asList().stream()
                .flatMap(g -> g.getAsJsonObject().getAsJsonArray("specs").asList().stream()).map(JsonElement::getAsJsonObject)
                .filter(sp -> sp.get("spec_id").getAsString().equals("2022")).findFirst().get();
        hot.addProperty("stock", 0);   // 麻辣 sold out since the cart loaded
        try {
            changeSpec(root, beef, "麻辣", "250g");
            TestShop.waitFor("refusal", () -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            hot.addProperty("stock", 40);
        }
        // The refused change left the line on its old spec.
        assertEquals("2021", me.cartLine(beef).get("spec_id").getAsString());
        changeSpec(root, beef, "麻辣", "250g");
        TestShop.waitFor("reload", () -> text(row(root, R.id.list_item_cart_bundle_goods_spec_tv, beef)).equals("麻辣 250g"));
        View line = (View) row(root, R.id.list_item_cart_bundle_goods_spec_tv, beef).getParent();
        // The new spec prices the line at 42.00 each. With changeSpec's extra unit the quantity is
        // 2, giving 84.0.
        assertEquals("￥42.00", text(line.findViewById(R.id.list_item_cart_bundle_goods_price_tv)));
        assertEquals("去结算(1) 总价:￥84.0", bottom(a));
    }

    @Test
    public void aSizeThatTheNextColourLacksIsDroppedFromTheSpecDialog() {
        Shopper me = new Shopper(RuntimeEnvironment.getApplication());
        String bag = me.line("mall", "1031", 1, null);
        JsonObject big = new JsonObject();   // 黑色 only: 红色 has no 60L
        big.addProperty("spec_id", "1033");
        big.addProperty("spec_1", "黑色");
        big.addProperty("spec_2", "60L");
        big.addProperty("price", "329.00");
        big.addProperty("stock", 10);
        JsonArray specs = me.s.data("goods").getAsJsonArray().asList().stream().map(JsonElement::getAsJsonObject)
                .filter(g -> g.get("goods_id").getAsString().equals("103")).findFirst().get().getAsJsonArray("specs");
        // Appending to the goods' own specs array makes the server offer the new spec. finally
        // removes it so goods 103 is unchanged for later tests.
        specs.add(big);
        try {
            CartActivity a = Robolectric.buildActivity(CartActivity.class, new Intent()).setup().get();
            View root = a.getWindow().getDecorView();
            TestShop.waitFor("cart", () -> row(root, R.id.list_item_cart_bundle_goods_spec_tv, bag) != null);
            row(root, R.id.list_item_cart_bundle_goods_spec_tv, bag).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            pick(d, "黑色", "60L");
            pick(d, "红色");
            d.findViewById(R.id.layout_dialog_spec_ok_btn).performClick();
            TestShop.waitFor("refusal", () -> "规格不存在".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            specs.remove(big);
        }
        assertEquals("1031", me.cartLine(bag).get("spec_id").getAsString());
    }

    @Test
    public void quantityPastStockAndEmptySelectionAreRefused() {
        Shopper me = new Shopper(RuntimeEnvironment.getApplication());
        String bag = me.line("mall", "1032", 5, null);
        CartActivity a = Robolectric.buildActivity(CartActivity.class, new Intent()).setup().get();
        View root = a.getWindow().getDecorView();
        TestShop.waitFor("cart", () -> row(root, R.id.list_item_cart_bundle_goods_cb, bag) != null);
        row(root, R.id.list_item_cart_bundle_goods_edit_quantity_add_iv, bag).performClick();
        assertEquals("购买数量不能大于库存", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.cart_quantity_footer_select_all_cb).performClick();
        a.findViewById(R.id.cart_delete_ll).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        // An always-true wait idles the main looper once, so work the taps queued is processed
        // before the server is read.
        TestShop.waitFor("idle", () -> true);
        assertEquals("5", me.cartLine(bag).get("quantity").getAsString());
    }

    @Test
    public void aQuantityAboveTheStockOfTheSpecPickedNextComesDownToIt() {
        Shopper me = new Shopper(RuntimeEnvironment.getApplication());
        String bag = me.line("mall", "1031", 1, null);
        CartActivity a = Robolectric.buildActivity(CartActivity.class, new Intent()).setup().get();
        View root = a.getWindow().getDecorView();
        TestShop.waitFor("cart", () -> row(root, R.id.list_item_cart_bundle_goods_spec_tv, bag) != null);
        row(root, R.id.list_item_cart_bundle_goods_spec_tv, bag).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        pick(d, "黑色", "40L");
        // Six taps from the line's quantity of 1 make 7.
        for (int i = 0; i < 6; i++) d.findViewById(R.id.layout_dialog_spec_edit_quantity_add_iv).performClick();
        assertEquals("7", text(d.findViewById(R.id.layout_dialog_spec_edit_quantity_tv)));
        pick(d, "红色");   // 5 in stock
        assertEquals("5", text(d.findViewById(R.id.layout_dialog_spec_edit_quantity_tv)));
        assertFalse(d.findViewById(R.id.layout_dialog_spec_edit_quantity_add_iv).isEnabled());
        d.findViewById(R.id.layout_dialog_spec_ok_btn).performClick();
        TestShop.waitFor("red bag", () -> "1032".equals(me.cartLine(bag).get("spec_id").getAsString()));
        assertEquals("5", me.cartLine(bag).get("quantity").getAsString());
    }
}
