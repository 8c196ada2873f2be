/*
 * Checks the order detail screen for orders in different states: an unpaid one that starts payment
 * and is cancelled, a sent one that is confirmed and then offers tracking and rating, a received
 * one whose red packet opens and is shared, and the red packet web page. tapFirstOrder enters as a
 * user does, from a status tab of the order list to the first order's goods, and open waits until
 * the detail has loaded. Each test makes its own Buyer, so the orders under the tabs are that
 * buyer's copies of the seed orders, and b.ids maps them back to seed ids.
 */
package com.alritro.lvyoumall.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.model.OrderModel;
import com.alritro.lvyoumall.ui.activity.ExpressDetailActivity;
import com.alritro.lvyoumall.ui.activity.HbWebActivity;
import com.alritro.lvyoumall.ui.activity.OpenHbActivity;
import com.alritro.lvyoumall.ui.activity.OrderDetailActivity;
import com.alritro.lvyoumall.ui.activity.OrderListActivity;
import com.alritro.lvyoumall.ui.activity.WaitEstimateActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class OrderDetailTest {

    /** Opens the order list on a tab, taps the goods of its first order and returns the intent the tap starts. */
    static Intent tapFirstOrder(int tab, String status) {
        // Buyer.orderList waits out both startup loads, so neither can replace the tab's list
        // after the tap below.
        OrderListActivity a = Buyer.orderList();
        ListView list = a.findViewById(R.id.order_list_lv);
        // Six rows are the six seed orders copied for the Buyer.
        TestShop.waitFor("all orders", () -> OrderListTest.rows(list) == 6);
        a.findViewById(tab).performClick();
        // The tab has loaded once the first row shows the wanted status text.
        TestShop.waitFor("orders " + status, () -> list.getChildCount() > 1 && Buyer.texts(list.getChildAt(0)).contains(status));
        ListView goods = list.getChildAt(0).findViewById(R.id.order_goods_common);
        goods.performItemClick(goods.getChildAt(0), 0, 0);
        return shadowOf(a).getNextStartedActivity();
    }

    static OrderDetailActivity open(Intent intent) {
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // An order number longer than five characters is taken as the sign the detail has loaded.
        TestShop.waitFor("order detail", () -> ((TextView) a.findViewById(R.id.order_detail_sn_tv)).getText().length() > 5);
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void unpaidOrderShowsAddressGoodsAmountsPaysAndCancels() {
        Buyer b = new Buyer();
        OrderDetailActivity a = open(tapFirstOrder(R.id.tv_bt_2, "待付款"));
        assertEquals("待付款", text(a, R.id.order_detail_status_tv));
        assertEquals("收货人：王小明", text(a, R.id.order_detail_address_name_tv));
        assertEquals("13800000003", text(a, R.id.order_detail_address_mobile_tv));
        assertEquals("收货地址：北京市 朝阳区 建国路88号", text(a, R.id.order_detail_address_detail_tv));
        // Amounts add up as 497.00 goods plus 10.00 shipping, giving the 507.00 total below.
        assertEquals("¥ 497.00", text(a, R.id.goods_amount));
        assertEquals("¥ +10.00", text(a, R.id.shipping_fee));
        assertEquals("¥507.00", text(a, R.id.order_detail_header_total_price_tv));
        String goods = Buyer.texts(a.findViewById(R.id.order_detail_lv));
        assertTrue(goods, goods.contains("双人露营帐篷") && goods.contains("轻便双肩包"));
        TestShop.screenshot(a, "order_detail_unpaid");

        View pay = a.findViewById(R.id.order_detail_opt_0_tv);
        pay.performClick();
        // The pay view is disabled while its request runs, so it being enabled again means the
        // server answered.
        TestShop.waitFor("pay answered", pay::isEnabled);
        // The payment request must name this buyer's copy of order 5001.
        assertEquals(b.ids.get("5001"), b.s.lastParams("/newpay/").get("ids"));
        // Starting payment does not complete it, so the status stays unpaid.
        assertEquals("待付款", text(a, R.id.order_detail_status_tv));

        a.findViewById(R.id.title_bar_item_tv).performClick();
        // Accepts the confirmation dialog that the cancel action opens.
        OrderListTest.confirmDialog();
        TestShop.waitFor("cancelled", () -> text(a, R.id.order_detail_status_tv).equals("交易取消"));
        // The server marks the cancelled order with status "0", and the pay action is hidden.
        assertEquals("0", b.order("5001").get("status").getAsString());
        assertEquals(View.GONE, pay.getVisibility());
    }

    @Test
    public void sentOrderConfirmsThenTracksAndReviews() {
        Buyer b = new Buyer();
        OrderDetailActivity a = open(tapFirstOrder(R.id.tv_bt_4, "已发货"));
        assertEquals("确认收货", text(a, R.id.order_detail_opt_0_tv));
        a.findViewById(R.id.order_detail_opt_0_tv).performClick();
        TestShop.waitFor("confirmed", () -> text(a, R.id.order_detail_status_tv).equals("交易成功"));
        // Confirming receipt sets the server status to "40".
        assertEquals("40", b.order("5003").get("status").getAsString());
        assertEquals("顺丰速运", text(a, R.id.invoice_inc));
        assertEquals("微信支付", text(a, R.id.payment_name));

        a.findViewById(R.id.order_detail_opt_1_tv).performClick();
        Intent track = shadowOf(a).getNextStartedActivity();
        assertEquals(ExpressDetailActivity.class.getName(), track.getComponent().getClassName());
        Bundle data = track.getBundleExtra("data");
        assertEquals(b.ids.get("5003"), data.getString("order_id"));
        // The tracking bundle carries the order id and a "key" list of two entries.
        assertEquals(2, data.getStringArrayList("key").size());

        // After confirmation the same first action view starts the rating screen for this order.
        a.findViewById(R.id.order_detail_opt_0_tv).performClick();
        Intent review = shadowOf(a).getNextStartedActivity();
        assertEquals(WaitEstimateActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(b.ids.get("5003"), ((OrderModel) review.getParcelableExtra("order")).order_id);
    }

    @Test
    public void redPacketOfAReceivedOrderOpens() {
        Buyer b = new Buyer();
        OrderDetailActivity a = open(tapFirstOrder(R.id.tv_bt_5, "交易成功"));
        View red = a.findViewById(R.id.order_detail_red);
        assertEquals(View.VISIBLE, red.getVisibility());
        red.performClick();
        Intent hb = shadowOf(a).getNextStartedActivity();
        // The red packet intent carries the id of this buyer's copy of order 5004.
        assertEquals(b.ids.get("5004"), hb.getStringExtra(OpenHbActivity.ORDER));
        OpenHbActivity open = Robolectric.buildActivity(OpenHbActivity.class, hb).setup().get();
        TestShop.screenshot(open, "order_open_hb");
        open.findViewById(R.id.image_open).performClick();
        // The latest dialog is the share panel; tapping its ll_wx_friend row starts the share.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wx_friend).performClick();
        // The shared link must end with the red packet pickup query for this order.
        assertTrue(((UMWeb) ShareAction.lastMedia()).toUrl().endsWith("app=hongbao&act=pickupHandle&order_id=" + b.ids.get("5004")));
        // The share ends cancelled, which the screen reports with a toast.
        assertEquals("取消了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void redPacketPageLoadsForTheOrderSet() {
        Buyer b = new Buyer();
        // Built without setup, so the order id is set before the activity creates its web view.
        org.robolectric.android.controller.ActivityController<HbWebActivity> c = Robolectric.buildActivity(HbWebActivity.class);
        c.get().setOrderId(b.ids.get("5004"));
        HbWebActivity a = c.setup().get();
        WebView web = a.findViewById(R.id.hb_web);
        // The loaded page URL must end with this buyer's order id.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&order_id=" + b.ids.get("5004")));
    }
}
