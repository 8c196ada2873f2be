/*
 * Robolectric tests drive the cart-to-checkout flow against the stub shop server from TestShop,
 * with Shopper putting a fresh user, cart lines, addresses and coupons straight into the server's
 * data. Each test opens CartActivity and waits until the checkout button counts the chosen lines.
 * It then clicks through to OrderInsertConfirmActivity, changes discounts, insurance, address or
 * payment type, and checks the shown totals, the parameters the server last received and the
 * orders it stored. The helpers share the paused main-looper clock, so tap and open call frame
 * before reading laid-out views. After each test the signed-in user and the static MyApp.PAY_TYPE
 * are reset so the next test starts from the same state.
 */
package com.alritro.lvyoumall.cart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.app.MyApp;
import com.alritro.lvyoumall.data.SPCookie;
import com.alritro.lvyoumall.model.CartConfirmMallModel;
import com.alritro.lvyoumall.ui.activity.CartActivity;
import com.alritro.lvyoumall.ui.activity.OrderInsertConfirmActivity;
import com.alritro.lvyoumall.ui.activity.AddressListActivity;
import com.alritro.lvyoumall.ui.activity.OrderListActivity;
import com.alritro.lvyoumall.ui.activity.PreferentialActivity;
import com.alritro.lvyoumall.wxapi.WXPayEntryActivity;
import com.alritro.machao.common.login.SignAnt;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

/**
 * The tall screen lets the lists lay out several rows at once; tap and the order-list wait read
 * only rows that are actually laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class CheckoutTest {
    /**
     * Runs after every test, passing or failing; without it the signed-in user and the chosen
     * payment type would carry into the next test.
     */
    @After
    public void signOut() {
        SignAnt.getInstance(RuntimeEnvironment.getApplication()).clearUser();
        // PAY_TYPE is static, and the WeChat test switches it to "wx"; later tests expect the
        // Alipay default "zfb".
        MyApp.PAY_TYPE = "zfb";
    }

    /**
     * Throws if the id is absent or the view is not a TextView, which fails the test where the
     * view was expected.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Lets the screen lay itself out (the clock only moves when told to). */
    static void frame() {
        // Runs every task posted to the main looper that falls due within the next 100 ms,
        // including layout passes and delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The first view with this id under v whose tag passes the test. */
    static View find(View v, int id, Predicate<Object> tag) {
        // Depth-first and pre-order, so v itself is checked before its children and the first
        // match in child order wins; the predicate receives null for untagged views.
        if (v.getId() == id && tag.test(v.getTag())) return v;
        // Views that are not ViewGroups have no children, so the loop body never runs for them.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), id, tag);
            if (found != null) return found;
        }
        return null;
    }

    /** The insurance switch of the shop storeId. */
    static View insurance(View root, String storeId) {
        // Each shop's row in the order list carries its CartConfirmMallModel as the tag; if no row
        // has that store_id, this returns null and the caller's click throws.
        return find(root.findViewById(R.id.order_edit_order_list_lv), R.id.list_item_order_ship_tb,
                t -> t instanceof CartConfirmMallModel && storeId.equals(((CartConfirmMallModel) t).store_id));
    }

    /**
     * Clicks a coupon or voucher row by adapter position, so that position must be laid out on
     * screen.
     */
    static void tap(Activity a, int recyclerId, int position) {
        RecyclerView rv = a.findViewById(recyclerId);
        // Lets the RecyclerView lay out first; before that, findViewHolderForAdapterPosition
        // returns null.
        frame();
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layout_quan_item_ll).performClick();
    }

    /** The checkout as the user reaches it: the cart, all of whose lines (ids) are chosen, then 去结算. */
    static OrderInsertConfirmActivity open(String ids) {
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, new Intent()).setup().get();
        // Waits until the button counts every given line, e.g. "5,6,7" must show 去结算(3); only the
        // count is checked, not which lines are chosen.
        TestShop.waitFor("cart", () -> text(cart.getWindow().getDecorView(), R.id.cart_check_out_tv).equals("去结算(" + ids.split(",").length + ")"));
        cart.findViewById(R.id.cart_check_out_tv).performClick();
        // Takes the intent the cart started, with its extras, and launches the checkout screen
        // from it as the real navigation would.
        Intent in = shadowOf(cart).getNextStartedActivity();
        OrderInsertConfirmActivity a = Robolectric.buildActivity(OrderInsertConfirmActivity.class, in).setup().get();
        // The 共… count appears once the checkout answer has been shown; frame then lets the order
        // list lay out its rows.
        TestShop.waitFor("checkout", () -> text(a.getWindow().getDecorView(), R.id.order_total_quantity_tv).startsWith("共"));
        frame();
        return a;
    }

    /** What the user's new orders, all unpaid (status 11), come to. */
    static double unpaid(Shopper me) {
        // Each test makes a new Shopper with its own id, so only that test's orders are added up.
        double sum = 0;
        for (JsonElement e : TestShop.server().data("orders").getAsJsonObject().getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("user_id").getAsString().equals(me.id) && o.get("status").getAsString().equals("11")) {
                sum += o.get("final_amount").getAsDouble();
            }
        }
        return sum;
    }

    static Intent next(Activity a) {
        // A one-element array lets the lambda store the intent it found, since lambdas cannot
        // assign local variables.
        Intent[] next = new Intent[1];
        // Polls until the activity under test starts another screen; the returned intent is
        // removed from the shadow's queue.
        TestShop.waitFor("next screen", () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void checkoutWithCouponVoucherCreditsBalanceAndInsuranceSubmitsAndPays() {
        Shopper me = new Shopper(RuntimeEnvironment.getApplication());
        String addr = me.address("李四");
        String tent = me.line("mall", "1011", 1, null);
        String water = me.line("mall", "2041", 1, null);
        String group = me.line("tuan", "2011", 1, "502");
        String quan = me.coupon("quans", "20.00", "200.00");
        me.coupon("quans", "5.00", "0");
        String voucher = me.coupon("vouchers", "10.00", null);
        OrderInsertConfirmActivity a = open(tent + "," + water + "," + group);
        View root = a.getWindow().getDecorView();
        assertEquals("共3件商品", text(root, R.id.order_total_quantity_tv));
        assertEquals("380.90", text(root, R.id.order_edit_price_total_tv));
        // Both coupons count as usable because 380.90 exceeds the 200.00 minimum of the larger
        // one.
        assertEquals("2张可用", text(root, R.id.order_you_quan_tv));

        a.findViewById(R.id.order_you_quan_choose_tv).performClick();
        // Selects and deselects rows in turn; after this sequence only the 20.00 coupon is
        // applied, as the next line and quan_ids show.
        for (int i : new int[]{0, 1, 1, 0}) tap(a, R.id.activity_order_insert_preferential_quan_rv, i);
        assertEquals("-¥20.0", text(root, R.id.quan_amount));
        a.findViewById(R.id.order_dai_quan_choose_tv).performClick();
        tap(a, R.id.activity_order_insert_preferential_voucher_rv, 0);
        a.findViewById(R.id.activity_order_insert_preferential_current_jifen_tb).performClick();
        a.findViewById(R.id.activity_order_insert_preferential_current_yue_tb).performClick();
        // Each checked shop adds 1.00 of insurance: shops 1 and 2 give +2.00, and unchecking shop
        // 2 leaves +1.00.
        insurance(root, "1").performClick();
        insurance(root, "2").performClick();
        assertEquals("¥ +2.00", text(root, R.id.shipping_insurance));
        insurance(root, "2").performClick();
        assertEquals("¥ +1.00", text(root, R.id.shipping_insurance));
        ((EditText) find(root.findViewById(R.id.order_edit_order_list_lv), R.id.order_edit_buyer_msg_et, t -> Integer.valueOf(0).equals(t))).setText("周末送货");
        // 380.90 − 20 coupon − 10 voucher − 10 from 1000 credits − 20 balance + 1 insurance =
        // 321.9.
        assertEquals("321.9", text(root, R.id.order_edit_price_total_tv));
        frame();
        TestShop.screenshot(a, "checkout");

        // Submits through all_order/cartsubmit, then pays through /newpay/, then opens the order
        // list.
        a.findViewById(R.id.order_edit_pay_tv).performClick();
        Intent list = next(a);
        assertEquals(OrderListActivity.class.getName(), list.getComponent().getClassName());
        Map<String, String> sent = TestShop.server().lastParams("all_order/cartsubmit");
        assertEquals(quan, sent.get("quan_ids"));
        assertEquals(voucher, sent.get("my_voucher"));
        // Insurance is sent per store id; only store 1 remained checked.
        assertEquals("1", sent.get("shipping_insurance_1"));
        assertEquals(addr, sent.get("address_options"));
        // The unpaid orders the server made must add up to the total the checkout showed.
        assertEquals(321.9, unpaid(me), 0.001);
        // the tent's order: the coupon, then credits and balance (30.00) in turn; the water's: none; the group order: the voucher
        assertEquals("[50.00, 0.00, 10.00]", TestShop.server().data("orders").getAsJsonObject().getAsJsonArray("orders").asList().stream()
                .map(JsonElement::getAsJsonObject).filter(o -> o.get("user_id").getAsString().equals(me.id))
                .map(o -> o.get("discount_amount").getAsString()).collect(java.util.stream.Collectors.toList()).toString());
        // The message typed into the row tagged 0 is sent under store 1's key.
        assertEquals("周末送货", sent.get("postscript_1"));
        // PAY_TYPE was left at "zfb", which is sent as alipayapp.
        assertEquals("alipayapp", TestShop.server().lastParams("/newpay/").get("payment_code"));
        assertEquals(null, me.cartLine(tent));
        // The whole 20.00 balance went to the tent's order.
        assertEquals("0.00", me.user.get("money").getAsString());

        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, list).setup().get();
        ListView rows = orders.findViewById(R.id.order_list_lv);
        // Footers are left out of the count, and at least three rows must be laid out before the
        // first row can be clicked.
        TestShop.waitFor("new orders", () -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getFooterViewsCount() == 3
                && rows.getChildCount() >= 3);
        // Opens the pay dialog for the first listed order and pays again with option 0.
        rows.getChildAt(0).findViewById(R.id.bt_right).performClick();
        View pay = orders.findViewById(R.id.dialog_order_list_pay_opt_0_tv);
        pay.performClick();
        // Waits until the option is enabled again; then the ids sent to /newpay/ must name one of
        // this user's orders.
        TestShop.waitFor("paid again", pay::isEnabled);
        String paid = TestShop.server().lastParams("/newpay/").get("ids");
        assertEquals(me.id, shopstub.OrderCalls.order(TestShop.server(), paid).get("user_id").getAsString());
    }

    @Test
    public void weChatPayIsAnsweredCancelledAndLeadsToTheOrderList() {
        Shopper me = new Shopper(RuntimeEnvironment.getApplication());
        me.address("王五");
        // Two of spec 1011 in group 501 come to 518.00.
        OrderInsertConfirmActivity a = open(me.line("tuan", "1011", 2, "501"));
        assertEquals("518.00", text(a.getWindow().getDecorView(), R.id.order_edit_price_total_tv));
        // With this value set to "1", tapping the payment row leaves PAY_TYPE at "zfb"; with "0"
        // it switches to "wx".
        SPCookie.setWWID(a, "1");
        a.findViewById(R.id.order_edit_price_choose_pay_type_ll).performClick();
        assertEquals("zfb", MyApp.PAY_TYPE);
        SPCookie.setWWID(a, "0");
        a.findViewById(R.id.order_edit_price_choose_pay_type_ll).performClick();
        assertEquals("wx", MyApp.PAY_TYPE);
        a.findViewById(R.id.order_edit_pay_tv).performClick();
        Intent answer = next(a);
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // WeChat pay is sent as payment 24 and payment code appwxpay.
        assertEquals("24", TestShop.server().lastParams("all_order/cartsubmit").get("payment"));
        assertEquals("appwxpay", TestShop.server().lastParams("/newpay/").get("payment_code"));
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        // The entry screen reports the payment as cancelled and moves on to the order list.
        assertEquals("交易取消", ShadowToast.getTextOfLatestToast());
        assertEquals(OrderListActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noAddressAndUnboundPhoneAreRefused() {
        Shopper me = new Shopper(RuntimeEnvironment.getApplication());
        // An empty phone counts as unbound, which the credits switch refuses.
        me.user.addProperty("phone", "");
        OrderInsertConfirmActivity a = open(me.line("mall", "1031", 1, null));
        View root = a.getWindow().getDecorView();
        assertEquals("请输入地址", text(root, R.id.list_item_address_0_tv));
        a.findViewById(R.id.activity_order_insert_preferential_current_jifen_tb).performClick();
        assertEquals("使用积分请先绑定手机", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The refused credits switch must stay off.
        assertEquals(false, ((ToggleButton) root.findViewById(R.id.activity_order_insert_preferential_current_jifen_tb)).isChecked());
        a.findViewById(R.id.order_edit_pay_tv).performClick();
        // Paying without an address is refused with a toast, and no order is sent.
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        // Lets pending work run, so the check below sees the pay button after any re-enabling.
        TestShop.waitFor("idle", () -> true);
        assertEquals(true, a.findViewById(R.id.order_edit_pay_tv).isEnabled());
    }

    /** A checkout answered with no goods at all shows none. */
    @Test
    public void aCheckoutAnsweredWithoutGoodsShowsNone() {
        Shopper me = new Shopper(RuntimeEnvironment.getApplication());
        String water = me.line("mall", "2041", 1, null);
        ShopServer.Call[] c = new ShopServer.Call[1];
        // c[0] holds what on returns; the new handler runs it to build the normal reply, then
        // empties the mall list and the group items, and the finally block puts it back.
        c[0] = me.s.on("all_order/cartconfirm", r -> {
            JsonObject o = c[0].run(r).getAsJsonObject(), d = o.getAsJsonObject("data");
            d.add("mall", new JsonArray());
            d.getAsJsonObject("tuan").getAsJsonObject("goods").add("items", new JsonArray());
            return o;
        });
        try {
            assertEquals("共0件商品", text(open(water).getWindow().getDecorView(), R.id.order_total_quantity_tv));
        } finally {
            // Restores the handler even if the assertion fails, so later tests get full checkout
            // answers.
            me.s.on("all_order/cartconfirm", c[0]);
        }
    }

    @Test
    public void insuranceAndBalanceChosenBeforeAnAddressChangeAreNotAppliedAfterIt() {
        Shopper me = new Shopper(RuntimeEnvironment.getApplication());
        me.address("赵六");
        String other = me.address("钱七");
        me.coupon("vouchers", "10.00", null);
        OrderInsertConfirmActivity a = open(me.line("mall", "2041", 1, null));
        View root = a.getWindow().getDecorView();
        insurance(root, "2").performClick();
        // The 32.00 water line plus 1.00 insurance for store 2.
        assertEquals("33.0", text(root, R.id.order_edit_price_total_tv));
        a.findViewById(R.id.activity_order_insert_preferential_current_yue_tb).performClick();
        // The 20.00 balance is taken off: 33.0 − 20 = 13.0.
        assertEquals("13.0", text(root, R.id.order_edit_price_total_tv));
        ((ViewGroup) a.findViewById(R.id.order_edit_order_list_lv)).getChildAt(0).performClick();
        Intent pick = next(a);
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, pick).setup().get();
        ListView rows = list.findViewById(R.id.address_list_lv);
        TestShop.waitFor("addresses", () -> rows.getAdapter().getCount() == 2);
        // Picks the second address, 钱七, whose id the submit must carry.
        rows.performItemClick(null, 1, 1);
        list.findViewById(R.id.address_confirm_adress_btn).performClick();
        // Hands the address screen's result back to the checkout, as the system would on return.
        shadowOf(a).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // Waits for both the new consignee and a recomputed total, since the refresh arrives
        // separately.
        TestShop.waitFor("refresh", () -> text(root, R.id.list_item_address_0_tv).equals("收货人：钱七")
                && !text(root, R.id.order_edit_price_total_tv).equals("13.0"));
        frame();
        // After the refresh the insurance and balance are dropped, leaving the plain 32.00.
        assertEquals("32.00", text(root, R.id.order_edit_price_total_tv));
        assertEquals("¥ +0.00", text(root, R.id.shipping_insurance));
        assertEquals(false, ((ToggleButton) insurance(root, "2")).isChecked());
        a.findViewById(R.id.order_dai_quan_choose_tv).performClick();
        tap(a, R.id.activity_order_insert_preferential_voucher_rv, 0);
        // The 10.00 voucher leaves this order's total unchanged.
        assertEquals("32.0", text(root, R.id.order_edit_price_total_tv));
        a.findViewById(R.id.order_edit_pay_tv).performClick();
        next(a);
        assertEquals(32.0, unpaid(me), 0.001);
        // The paid order keeps an 8.00 shipping fee.
        assertEquals("8.00", shopstub.OrderCalls.order(TestShop.server(), TestShop.server().lastParams("/newpay/").get("ids")).get("shipping_fee").getAsString());
        Map<String, String> sent = TestShop.server().lastParams("all_order/cartsubmit");
        assertEquals(null, sent.get("shipping_insurance_2"));
        assertEquals(null, sent.get("use_money"));
        assertEquals(other, sent.get("address_options"));
    }

    @Test
    public void preferentialScreenAppliesCouponsVoucherCreditsAndBalanceToTheOrder() {
        Shopper me = new Shopper(RuntimeEnvironment.getApplication());
        me.address("孙八");
        String tent = me.line("mall", "1011", 1, null), group = me.line("tuan", "2011", 1, "502");
        String big = me.coupon("quans", "20.00", "200.00"), small = me.coupon("quans", "5.00", "0");
        String voucher = me.coupon("vouchers", "10.00", null);
        OrderInsertConfirmActivity a = open(tent + "," + group);
        a.findViewById(R.id.order_you_quan_rl).performClick();
        Intent in = next(a);
        assertEquals(PreferentialActivity.class.getName(), in.getComponent().getClassName());
        PreferentialActivity p = Robolectric.buildActivity(PreferentialActivity.class, in).setup().get();
        // 380.90 without the 32.00 water line gives 348.90.
        TestShop.waitFor("preferential", () -> text(p.getWindow().getDecorView(), R.id.activity_order_insert_preferential_total_tv).equals("￥348.90"));
        tap(p, R.id.activity_order_insert_preferential_quan_rv, 1);
        tap(p, R.id.activity_order_insert_preferential_quan_rv, 0);
        tap(p, R.id.activity_order_insert_preferential_voucher_rv, 0);
        p.findViewById(R.id.activity_order_insert_preferential_current_jifen_tb).performClick();
        p.findViewById(R.id.activity_order_insert_preferential_current_yue_tb).performClick();
        // 348.90 − 5 − 20 coupons − 10 voucher − 10 credits − 20 balance = 283.9.
        assertEquals("￥283.9", text(p.getWindow().getDecorView(), R.id.activity_order_insert_preferential_total_price_tv));
        frame();
        TestShop.screenshot(p, "preferential");
        p.findViewById(R.id.activity_order_insert_preferential_confirm_btn).performClick();
        // Passes the chosen discounts back to the checkout screen, which must show the same total.
        shadowOf(a).receiveResult(in, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        assertEquals("283.9", text(a.getWindow().getDecorView(), R.id.order_edit_price_total_tv));
        a.findViewById(R.id.order_edit_pay_tv).performClick();
        next(a);
        Map<String, String> sent = TestShop.server().lastParams("all_order/cartsubmit");
        // Coupon ids are sent in the order they were picked: small first, then big.
        assertEquals(small + "," + big, sent.get("quan_ids"));
        assertEquals(voucher, sent.get("voucher_ids"));
        assertEquals(283.9, unpaid(me), 0.001);
        // The same lines were ordered and left the cart, so reopening the screen warns that no
        // goods are chosen.
        Robolectric.buildActivity(PreferentialActivity.class, in).setup();
        TestShop.waitFor("ordered lines", () -> "请选择商品".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void creditsOrBalanceWorthMoreThanIsOwedPayJustWhatIsOwedOnThePreferentialScreen() {
        Shopper me = new Shopper(RuntimeEnvironment.getApplication());
        me.address("周九");
        me.user.addProperty("credits", "5000");   // worth 50.00
        me.user.addProperty("money", "100.00");
        OrderInsertConfirmActivity a = open(me.line("mall", "2041", 1, null));
        a.findViewById(R.id.order_you_quan_rl).performClick();
        PreferentialActivity p = Robolectric.buildActivity(PreferentialActivity.class, next(a)).setup().get();
        View root = p.getWindow().getDecorView();
        // The single water line owes 32.00.
        TestShop.waitFor("preferential", () -> text(root, R.id.activity_order_insert_preferential_total_tv).equals("￥32.00"));
        View credits = p.findViewById(R.id.activity_order_insert_preferential_current_jifen_tb);
        credits.performClick();
        // Credits worth 50.00 are capped at the 32.00 owed.
        assertEquals("-￥32.0", text(root, R.id.activity_order_insert_preferential_current_use_jifen_tv));
        // Turns credits off again so the balance is checked alone.
        credits.performClick();
        p.findViewById(R.id.activity_order_insert_preferential_current_yue_tb).performClick();
        // The 100.00 balance is likewise capped at 32.00, leaving 0.0 to pay.
        assertEquals("-￥32.0", text(root, R.id.activity_order_insert_preferential_current_use_yue_tv));
        assertEquals("￥0.0", text(root, R.id.activity_order_insert_preferential_total_price_tv));
    }
}
