/*
 * Robolectric tests cover parcel tracking. ExpressDetailActivity, opened from a sent order in the
 * list, shows one ViewPager page per parcel. OrderExpressActivity, opened with an order id, lists
 * one parcel's tracking events or a no-information header. The expected strings rely on
 * Buyer.texts following each view's text with "|".
 */
package com.alritro.lvyoumall.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.model.OrderModel;
import com.alritro.lvyoumall.ui.activity.ExpressDetailActivity;
import com.alritro.lvyoumall.ui.activity.OrderExpressActivity;
import com.alritro.lvyoumall.ui.activity.OrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class TrackingTest {

    @Test
    public void parcelsOfASentOrderShowOnePageEach() {
        Buyer b = new Buyer();
        OrderListActivity list = Buyer.orderList();
        ListView orders = list.findViewById(R.id.order_list_lv);
        // The full list is awaited first, so the sent tab's click is what the next wait sees.
        TestShop.waitFor("all orders", () -> OrderListTest.rows(orders) == 6);
        list.findViewById(R.id.tv_bt_4).performClick();
        TestShop.waitFor("orders sent", () -> OrderListTest.rows(orders) == 1 && Buyer.texts(orders).contains("已发货"));
        // The left button of the sent order opens its parcel tracking, and the intent it sends is
        // built into ExpressDetailActivity.
        orders.getChildAt(0).findViewById(R.id.bt_left).performClick();
        Intent track = shadowOf(list).getNextStartedActivity();

        ExpressDetailActivity a = Robolectric.buildActivity(ExpressDetailActivity.class, track).setup().get();
        ViewPager pager = a.findViewById(R.id.express_pager);
        // Two parcels give two pages, and a page view must exist before its text is read.
        TestShop.waitFor("parcels", () -> pager.getAdapter().getCount() == 2 && pager.getChildCount() > 0);
        String header = Buyer.texts(a.findViewById(R.id.express_title_bar).getRootView());
        // The header holds the order id after a "2024" prefix, together with the first parcel's
        // carrier and number.
        assertTrue(header, header.contains("2024" + b.ids.get("5003") + "|") && header.contains("顺丰速运: |SF1001|"));
        String page = Buyer.texts(pager.getChildAt(0));
        // Events run newest first: the in-transit line comes before the picked-up line.
        assertTrue(page, page.indexOf("运输中") < page.indexOf("已揽收"));
        assertEquals(2, ((GridView) a.findViewById(R.id.express_grid)).getAdapter().getCount());
        TestShop.screenshot(a, "order_express_detail");

        // Moving to the second page switches the header to the second parcel. On this last page
        // the right arrow is invisible.
        pager.setCurrentItem(1);
        TestShop.waitFor("second parcel", () -> Buyer.texts(a.findViewById(R.id.express_title_bar).getRootView()).contains("圆通速递: |YT2002|"));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.express_image_right).getVisibility());
    }

    /**
     * Opens OrderExpressActivity for the order passed as the "order" parcelable extra.
     */
    static OrderExpressActivity tracking(OrderModel order) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OrderExpressActivity.class).putExtra("order", (android.os.Parcelable) order);
        return Robolectric.buildActivity(OrderExpressActivity.class, intent).setup().get();
    }

    @Test
    public void orderTrackingListsTheFirstParcelOrNoInformation() {
        Buyer b = new Buyer();
        OrderModel order = new OrderModel();
        // Order "5004" has tracking events that include the signed-for state. Order "5002" has
        // none and gets the empty header instead.
        order.order_id = b.ids.get("5004");
        OrderExpressActivity a = tracking(order);
        TestShop.waitFor("tracking", () -> Buyer.texts(a.findViewById(R.id.order_express_list_plv)).contains("已签收"));
        String all = Buyer.texts(a.getWindow().getDecorView());
        assertTrue(all, all.contains("中通快递|运单编号：  ZT3003|"));
        TestShop.screenshot(a, "order_express");

        order.order_id = b.ids.get("5002");
        OrderExpressActivity none = tracking(order);
        TestShop.waitFor("no tracking", () -> none.findViewById(R.id.order_express_header_null).getVisibility() == View.VISIBLE);
        assertTrue(Buyer.texts(none.getWindow().getDecorView()).contains("暂无物流信息"));
    }
}
