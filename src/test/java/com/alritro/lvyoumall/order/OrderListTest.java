/*
 * Robolectric tests drive the order list and order search screens against the test shop server,
 * clicking tabs and row buttons, then checking both the rows shown and the order records the
 * server holds. Each test makes a fresh Buyer, opens a screen and polls with TestShop.waitFor,
 * because list loads and order calls finish asynchronously. The rows helper is also used by
 * ReviewTest and TrackingTest.
 */
package com.alritro.lvyoumall.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.ui.activity.OrderListActivity;
import com.alritro.lvyoumall.ui.activity.SearchOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class OrderListTest {

    /**
     * Counts order rows only. The adapter count includes footer views, so they are subtracted: 8
     * adapter items with one footer give 7. A list with no adapter yet counts 0.
     */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /**
     * Accepts the latest shown AlertDialog by clicking its positive button, which is how cancel
     * and confirm-receipt are accepted here. If no dialog has been shown, the cast value is null
     * and the click throws.
     */
    static void confirmDialog() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void tabsCancelPayAndConfirm() {
        Buyer b = new Buyer();
        // The added order's id is kept so its server status can be read after cancelling. It makes
        // the all-orders count 7, one more than the 6 the other order tests see.
        String unpaid = b.add("11", "202", "2022", "1");
        OrderListActivity a = Buyer.orderList();
        ListView list = a.findViewById(R.id.order_list_lv);
        TestShop.waitFor("all orders", () -> rows(list) == 7);

        // tv_bt_2 filters to orders to pay. Row 0 holds the added order, as its goods name shows.
        a.findViewById(R.id.tv_bt_2).performClick();
        TestShop.waitFor("orders to pay", () -> rows(list) == 2 && list.getChildCount() >= 2);
        assertTrue(Buyer.texts(list.getChildAt(0)), Buyer.texts(list.getChildAt(0)).contains("牛肉干"));
        TestShop.screenshot(a, "order_list_to_pay");
        // The left button of a to-pay row cancels after a confirmation dialog: the row leaves the
        // filtered list and the server records status "0".
        list.getChildAt(0).findViewById(R.id.bt_left).performClick();
        confirmDialog();
        TestShop.waitFor("cancelled", () -> rows(list) == 1);
        assertEquals("0", shopstub.OrderCalls.order(b.s, unpaid).get("status").getAsString());

        // After the cancel, the remaining row 0 is the order keyed "5001". Its right button opens
        // the pay sheet rather than a dialog.
        list.getChildAt(0).findViewById(R.id.bt_right).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.dialog_order_list_pay_bottom_lo).getVisibility());
        View pay = a.findViewById(R.id.dialog_order_list_pay_opt_0_tv);
        pay.performClick();
        // The option being enabled again is taken as the sign that the pay request was answered.
        // The server must then have seen this order's id in "ids" and set its status to "11".
        TestShop.waitFor("pay answered", () -> pay.isEnabled());
        assertEquals(b.ids.get("5001"), b.s.lastParams("/newpay/").get("ids"));
        assertEquals("11", b.order("5001").get("status").getAsString());

        // tv_bt_4 lists sent orders. Confirming receipt of the only one moves order "5003" to
        // status "40" and empties this tab.
        a.findViewById(R.id.tv_bt_4).performClick();
        TestShop.waitFor("orders sent", () -> rows(list) == 1 && Buyer.texts(list).contains("已发货"));
        list.getChildAt(0).findViewById(R.id.bt_right).performClick();
        confirmDialog();
        TestShop.waitFor("confirmed", () -> b.order("5003").get("status").getAsString().equals("40") && rows(list) == 0);

        // The review tab now holds two orders, one more than ReviewTest sees for a fresh buyer, as
        // the order just confirmed joins it.
        a.findViewById(R.id.tv_bt_5).performClick();
        TestShop.waitFor("orders to review", () -> rows(list) == 2);
    }

    @Test
    public void laterPagesLoadAtTheEndOfTheList() {
        Buyer b = new Buyer();
        // 45 extra orders of status "20" make the list longer than one page, so the all tab stops
        // at 40 rows, the first page size.
        for (int i = 0; i < 45; i++) b.add("20", "201", "2011", "1");
        OrderListActivity a = Buyer.orderList();
        ListView list = a.findViewById(R.id.order_list_lv);
        TestShop.waitFor("all orders", () -> rows(list) == 40);
        a.findViewById(R.id.tv_bt_3).performClick();
        // Switching to tv_bt_3 reloads with status "20". Waiting on that parameter keeps the
        // earlier 40-row all-tab page from passing this check.
        TestShop.waitFor("first page", () -> rows(list) == 40 && "20".equals(b.s.lastParams("my_order/index").get("status")));
        // Selecting row 39, the last of the first page, reaches the list's end and asks for the
        // next page at offset 40, which adds 6 rows for 46.
        list.setSelection(39);
        TestShop.waitFor("second page", () -> rows(list) == 46);
        assertEquals("40", b.s.lastParams("my_order/index").get("offset"));
        assertEquals("20", b.s.lastParams("my_order/index").get("status"));
    }

    @Test
    public void searchFindsOrdersToPayCancelAndConfirm() {
        Buyer b = new Buyer();
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        // The title bar icon starts the search screen, and the intent it sends is used to build
        // SearchOrderActivity.
        list.findViewById(R.id.title_bar_item_iv).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        SearchOrderActivity a = Robolectric.buildActivity(SearchOrderActivity.class, next).setup().get();
        ListView found = a.findViewById(R.id.order_list_lv);
        EditText keywords = a.findViewById(R.id.title_bar_search_et);
        // Focus is set on the field and in the shadow, so the activity has a current focus when
        // the search runs.
        keywords.requestFocus();
        shadowOf(a).setCurrentFocus(keywords);
        keywords.setText("冰箱");
        a.findViewById(R.id.title_bar_item_search_tv).performClick();
        // A keyword with no match gives the no-result toast and shows the empty view.
        TestShop.waitFor("no result", () -> "未搜索到相关结果".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_empty_order).getVisibility());

        keywords.setText("帐篷");
        a.findViewById(R.id.title_bar_item_search_tv).performClick();
        // Two orders match. Row 1 is the order keyed "5001", paid and then cancelled below; row 0
        // is "5003", confirmed at the end.
        TestShop.waitFor("two orders", () -> rows(found) == 2 && found.getChildCount() >= 2);
        TestShop.screenshot(a, "order_search");
        found.getChildAt(1).findViewById(R.id.bt_right).performClick();
        View pay = a.findViewById(R.id.dialog_order_list_pay_opt_0_tv);
        pay.performClick();
        TestShop.waitFor("pay answered", () -> pay.isEnabled());
        assertEquals(b.ids.get("5001"), b.s.lastParams("/newpay/").get("ids"));

        found.getChildAt(1).findViewById(R.id.bt_left).performClick();
        confirmDialog();
        // In search results the cancelled order stays as a row whose text changes, so the wait
        // reads text instead of counting rows.
        TestShop.waitFor("cancelled", () -> Buyer.texts(found).contains("交易取消"));
        assertEquals("0", b.order("5001").get("status").getAsString());
        // Confirming receipt from the search list is checked by the row text and by the server
        // status of "5003" becoming "40".
        found.getChildAt(0).findViewById(R.id.bt_right).performClick();
        TestShop.waitFor("confirmed", () -> Buyer.texts(found).contains("交易成功"));
        assertEquals("40", b.order("5003").get("status").getAsString());
    }
}
