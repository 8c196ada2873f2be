/*
 * Runs the group-buy checkout screen against the shop server. A group cart is placed on the server
 * for a signed-in user, and the confirm screen lists it. The address and voucher pickers are run
 * for result, and paying creates an order. addAddresses appends two addresses and dropAddresses
 * removes the last two, which relies on nothing else being appended in between. checkout and pick
 * hold the order of steps each test needs.
 */
package com.alritro.lvyoumall.extra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Switch;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.ui.activity.AddressListActivity;
import com.alritro.lvyoumall.ui.activity.GroupbuyCouponListActivity;
import com.alritro.lvyoumall.ui.activity.GroupbuyOrderInsertConfirmActivity;
import com.alritro.lvyoumall.ui.activity.OrderListActivity;
import com.alritro.lvyoumall.ui.activity.PhoneBindActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupCheckoutTest {

    /** Two more addresses (of test and of nophone). */
    @Before
    public void addAddresses() {
        // The server's own array, so added rows show up in the address picker.
        addresses = TestShop.server().data("addresses").getAsJsonArray();
        addresses.add(JsonParser.parseString("{addr_id:'702',user_id:'1001',consignee:'李四',region_name:'北京',address:'海淀区中关村大街2号',phone_mob:'13800000002',phone_tel:'',is_default:'0'}"));
        addresses.add(JsonParser.parseString("{addr_id:'703',user_id:'1002',consignee:'王五',region_name:'北京',address:'东城区长安街3号',phone_mob:'13800000003',phone_tel:'',is_default:'1'}"));
    }

    @After
    public void dropAddresses() {
        // Removes from the end, matching the two rows appended before the test.
        addresses.remove(addresses.size() - 1);
        addresses.remove(addresses.size() - 1);
    }

    JsonArray addresses;

    static GroupbuyOrderInsertConfirmActivity checkout(String user, String specId, int quantity, String groupId) {
        JsonObject u = Sign.in(user);
        Sign.setGroupCart(u.get("user_id").getAsString(), specId, quantity, groupId);
        GroupbuyOrderInsertConfirmActivity a = Robolectric.buildActivity(GroupbuyOrderInsertConfirmActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.order_edit_order_list_lv);
        // Three list rows plus one extra.
        TestShop.waitFor("group cart", () -> lv.getAdapter().getCount() == 3 + 1);
        Sign.layout(lv);
        return a;
    }

    /** Runs the activity another screen started for result, lets act pick, and hands the result back. */
    static <T extends Activity> void pick(Activity from, Class<T> picker, java.util.function.Consumer<T> act) {
        // The intent popped from the queue is both what the picker is built with and the request
        // handed back, so from can match the result to it. Its result code and intent are read
        // only after act has run.
        Intent it = Sign.next(from);
        T p = Robolectric.buildActivity(picker, it).setup().get();
        act.accept(p);
        shadowOf(from).receiveResult(it, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    /** Group checkout: address picked in AddressListActivity, a voucher picked in GroupbuyCouponListActivity, the order submitted. */
    @Test
    public void groupOrderIsSubmittedWithPickedAddressAndVoucher() {
        GroupbuyOrderInsertConfirmActivity a = checkout("test", "1011", 2, "501");
        assertEquals("收货人：张三    13800000001", Sign.text(a, R.id.list_item_address_0_tv));
        // Two at 259.00 each: 2 × 259.00 = 518.0.
        assertEquals("总付费：￥518.0", Sign.text(a, R.id.order_edit_price_total_tv));

        ((ListView) a.findViewById(R.id.order_edit_order_list_lv)).getChildAt(0).performClick();
        pick(a, AddressListActivity.class, p -> {
            ListView lv = p.findViewById(R.id.address_list_lv);
            // User 1001 has its original address plus the one added for it; position 1 picks the
            // added one.
            TestShop.waitFor("addresses", () -> lv.getAdapter().getCount() == 2);
            lv.performItemClick(null, 1, 1);
            p.findViewById(R.id.address_confirm_adress_btn).performClick();
        });
        assertEquals("收货人：李四    13800000002", Sign.text(a, R.id.list_item_address_0_tv));

        a.findViewById(R.id.list_footer_order_insert_confirm_coupon_tv).performClick();
        pick(a, GroupbuyCouponListActivity.class, p -> {
            ListView lv = p.findViewById(R.id.list_plv);
            TestShop.waitFor("vouchers", () -> lv.getAdapter().getCount() == 2 + 1);
            TestShop.screenshot(p, "group_vouchers");
            lv.performItemClick(null, 1, 1);
        });
        // The voucher takes 20 off: 518.0 − 20 = 498.0.
        assertEquals("总付费：￥498.0", Sign.text(a, R.id.order_edit_price_total_tv));
        ((Switch) a.findViewById(R.id.list_footer_order_insert_confirm_point_switch)).setChecked(true);
        ((Switch) a.findViewById(R.id.list_footer_order_insert_confirm_money_switch)).setChecked(true);
        // Balance 100.00 and 50 credits take 100.50 more: 498.0 − 100.50 = 397.5.
        TestShop.waitFor("credits and balance", () -> Sign.text(a, R.id.order_edit_price_total_tv).equals("总付费：￥397.5"));
        TestShop.screenshot(a, "group_checkout");

        a.findViewById(R.id.order_edit_pay_tv).performClick();
        TestShop.waitFor("order list", () -> a.isFinishing());
        assertEquals(OrderListActivity.class.getName(), Sign.next(a).getComponent().getClassName());
        JsonArray orders = TestShop.server().data("orders").getAsJsonObject().getAsJsonArray("orders");
        // The first user's balance and credits, spent by this order, are captured, then reset to
        // 100.00 and 50 for later tests.
        JsonObject o = orders.get(orders.size() - 1).getAsJsonObject(), u = TestShop.server().data("users").getAsJsonArray().get(0).getAsJsonObject();
        String left = u.get("money").getAsString() + "/" + u.get("credits").getAsString();
        u.addProperty("money", "100.00");
        u.addProperty("credits", "50");
        // One string joins user, extension, consignee, goods lines, discount, final amount and
        // what was left; the discount 120.50 is the 20 voucher plus 100.50 from balance and
        // credits.
        assertEquals("1001 tuan 李四 [[\"101\",\"1011\",2,\"259.00\"]] 120.50 397.50 0.00/0", o.get("user_id").getAsString() + " " + o.get("extension").getAsString()
                + " " + o.getAsJsonObject("address").get("consignee").getAsString() + " " + o.get("goods") + " "
                + o.get("discount_amount").getAsString() + " " + o.get("final_amount").getAsString() + " " + left);
        // Submitting empties the buyer's group cart.
        assertEquals("", Sign.groupCart("1001"));
    }

    /** Points need a bound phone: the server's answer leads a user without one to PhoneBindActivity. */
    @Test
    public void pointsWithoutBoundPhoneLeadToPhoneBind() {
        // A user with no bound phone, buying one of spec 2011 in group 502.
        GroupbuyOrderInsertConfirmActivity a = checkout("nophone", "2011", 1, "502");
        ((Switch) a.findViewById(R.id.list_footer_order_insert_confirm_point_switch)).setChecked(true);
        a.findViewById(R.id.order_edit_pay_tv).performClick();
        TestShop.waitFor("phone bind", () -> "若要使用积分，请先绑定手机".equals(Sign.toast()));
        assertEquals(PhoneBindActivity.class.getName(), Sign.next(a).getComponent().getClassName());
        // The order was refused, so the cart is kept, read as spec×quantity@group.
        assertEquals("2011×1@502", Sign.groupCart("1002"));
        // Empties the cart by hand, since no order used it up.
        Sign.setGroupCart("1002", null, 0, null);
    }
}
