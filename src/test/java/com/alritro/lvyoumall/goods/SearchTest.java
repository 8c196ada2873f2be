/*
 * Robolectric tests of keyword search and the goods list it leads to, run against the stub shop
 * server. The first test seeds the browsing history and checks the hot keywords, search history
 * and history clicks. It then sorts the list with each sort tab and filters it through the label
 * popup. The second test pads the shared goods with 45 copies to get a second page, then checks
 * that a filter picked afterwards asks from offset 0 again. The third checks the coupon-based
 * list. Padded goods and their attribute entries are removed in a finally block.
 */
package com.alritro.lvyoumall.goods;

import static com.alritro.lvyoumall.goods.Steps.list;
import static com.alritro.lvyoumall.goods.Steps.names;
import static com.alritro.lvyoumall.goods.Steps.opened;
import static com.alritro.lvyoumall.goods.Steps.shop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.ui.activity.GoodsListActivity;
import com.alritro.lvyoumall.ui.activity.SearchActivity;
import com.alritro.lvyoumall.util.SaveHistroyScanDBHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** Clicks a sort tab and waits for the list that the server sorted by order (answered: no longer refreshing). */
    static void sortBy(GoodsListActivity a, int tab, String order, String expected) {
        a.findViewById(tab).performClick();
        SwipeRefreshLayout loading = a.findViewById(R.id.search_srl);
        // The order parameter can already be recorded before the answer is shown, so the wait also
        // needs refreshing to be over and the names to match.
        TestShop.waitFor(order, () -> order.equals(shop().lastParams("search/index").get("order")) && !loading.isRefreshing()
                && names(a).equals(expected));
    }

    @Test
    public void searchByKeywordThenSortAndFilter() {
        TestShop.server();
        GoodsModel seen = new GoodsModel();
        seen.goods_id = "203";
        seen.goods_name = "运动饮料";
        seen.price = "36.00";
        seen.market_price = "42.00";
        // Saves a viewed goods in the history database before SearchActivity opens, so the
        // browsing history list shows it first.
        new SaveHistroyScanDBHelper(RuntimeEnvironment.getApplication()).insert(seen);
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        LinearLayout hot = s.findViewById(R.id.activity_search_new_hot_ll);
        TestShop.waitFor("hot keywords", () -> hot.getChildCount() == 3);
        ListView history = s.findViewById(R.id.activity_search_new_histroy_search_lv);
        ListView scanned = s.findViewById(R.id.activity_search_new_histroy_scan_lv);
        assertEquals("运动饮料", ((GoodsModel) scanned.getAdapter().getItem(0)).goods_name);

        EditText box = s.findViewById(R.id.title_bar_search_et);
        TextView go = s.findViewById(R.id.title_bar_item_search_tv);
        // With an empty box, searching starts nothing and adds no history.
        go.performClick();
        assertNull(shadowOf(s).getNextStartedActivity());
        assertEquals(0, history.getAdapter().getCount());
        box.setText("帐篷");
        go.performClick();
        // Keeps the keyword search's intent to open the goods list with it later.
        Intent byWord = opened(s);
        hot.getChildAt(1).performClick();
        assertEquals("坚果", opened(s).getStringExtra("keyword"));
        // The search history lists the newest keyword first: 坚果 from the hot keyword, then 帐篷.
        assertEquals("坚果", history.getAdapter().getItem(0).toString());
        assertEquals("帐篷", history.getAdapter().getItem(1).toString());
        box.setText("坚");   // a part of an earlier keyword is a keyword of its own
        go.performClick();
        opened(s);
        assertEquals("坚", history.getAdapter().getItem(0).toString());
        Steps.shot(s, "search");
        Steps.click(scanned, 0);
        // A browsing history entry must open that goods' screen with id 203.
        assertEquals("203", ((GoodsModel) opened(s).getParcelableExtra("goods")).goods_id);

        GoodsListActivity a = list(byWord);
        assertEquals("双人露营帐篷 四人家庭帐篷", names(a));
        sortBy(a, R.id.search_orderby_price_down_tv, "price desc", "四人家庭帐篷 双人露营帐篷");
        sortBy(a, R.id.search_orderby_price_up_tv, "price asc", "双人露营帐篷 四人家庭帐篷");
        sortBy(a, R.id.search_sales_count_tv, "sales desc", "双人露营帐篷 四人家庭帐篷");
        // The comprehensive tab sends an empty order.
        sortBy(a, R.id.search_orderby_comprehensive_tv, "", "双人露营帐篷 四人家庭帐篷");

        RecyclerView labels = a.findViewById(R.id.search_label_bar_rv);
        Steps.settle();
        assertEquals(2, labels.getAdapter().getItemCount());
        labels.findViewHolderForAdapterPosition(0).itemView.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView values = popup.getContentView().findViewById(R.id.layout_dialog_search_content_rv);
        Steps.settle();
        // Value 1 of the first label must filter the list to one goods and send attr_1 = 12.
        values.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_layout_dialog_search_content_ll).performClick();
        TestShop.waitFor("filtered", () -> names(a).equals("四人家庭帐篷"));
        assertEquals("12", shop().lastParams("search/index").get("attr_1"));
        Steps.shot(a, "search_goods");
    }

    @Test
    public void aFilterPickedAfterPagingStartsAgainFromTheFirstPage() {
        JsonArray goods = shop().data("goods").getAsJsonArray();
        int before = goods.size();
        JsonObject attrs = shop().data("goods_attrs").getAsJsonObject();
        try {
            for (int i = 0; i < 45; i++) {
                // Copies alternate between the first two goods, and each copy takes the attributes
                // of goods 101 or 102 to match; 营地灯 in every name makes the keyword match only
                // these 45.
                JsonObject g = goods.get(i % 2).getAsJsonObject().deepCopy();
                g.addProperty("goods_id", String.valueOf(9100 + i));
                g.addProperty("goods_name", "营地灯" + i);
                goods.add(g);
                attrs.add(String.valueOf(9100 + i), attrs.get(i % 2 == 0 ? "101" : "102"));
            }
            GoodsListActivity a = list(new Intent().putExtra("keyword", "营地灯"));
            ListView lv = a.findViewById(R.id.search_plv);
            SwipeRefreshLayout loading = a.findViewById(R.id.search_srl);
            // The first page must hold 40 of the 45 goods.
            assertEquals(40, lv.getAdapter().getCount() - 1);
            // Selecting item 39, the last loaded goods, reaches the end of the list, which
            // triggers page 2 from offset 40 with the remaining 5.
            lv.setSelection(39);
            Steps.settle();
            TestShop.waitFor("page 2", () -> lv.getAdapter().getCount() - 1 == 45 && !loading.isRefreshing());
            assertEquals("40", shop().lastParams("search/index").get("offset"));

            RecyclerView labels = a.findViewById(R.id.search_label_bar_rv);
            labels.findViewHolderForAdapterPosition(0).itemView.performClick();
            RecyclerView values = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.layout_dialog_search_content_rv);
            Steps.settle();
            values.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout_dialog_search_content_ll).performClick();
            TestShop.waitFor("filtered", () -> "11".equals(shop().lastParams("search/index").get("attr_1")));
            // Value 11 matches the copies of the first goods, at the even i from 0 to 44, which is
            // 23 goods; the request restarts at offset 0.
            TestShop.waitFor("filtered list", () -> lv.getAdapter().getCount() - 1 == 23 && !loading.isRefreshing());
            assertEquals("0", shop().lastParams("search/index").get("offset"));
        } finally {
            while (goods.size() > before) {
                // Removes each added goods and, under its id, the attribute entry added for it.
                attrs.remove(goods.remove(before).getAsJsonObject().get("goods_id").getAsString());
            }
        }
    }

    @Test
    public void aCouponListsTheGoodsItAppliesTo() {
        TestShop.server();
        // Opened with quanId 11, the list must be titled 优惠商品, list the coupon's goods and send
        // quan_id to search/index.
        GoodsListActivity a = list(new Intent().putExtra("quanId", "11"));
        assertEquals("优惠商品", ((TextView) a.findViewById(R.id.tv_goods)).getText().toString());
        assertEquals("双人露营帐篷 四人家庭帐篷", names(a));
        assertEquals("11", shop().lastParams("search/index").get("quan_id"));
    }
}
