/*
 * Robolectric tests of the sale list and of a sale's goods grid, checked by the order of goods ids
 * the grid shows. names turns the grid into a space-joined id string, and detail builds the detail
 * screen from an intent and waits for a given string. Each sort is therefore checked by waiting
 * for its expected order. The second test grows one sale's goods list to force paging and trims it
 * back in finally, then opens a sale id the server does not have.
 */
package com.alritro.lvyoumall.extra;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.model.SaleModel;
import com.alritro.lvyoumall.ui.activity.SaleActivity;
import com.alritro.lvyoumall.ui.activity.SaleDetailActivity;
import com.google.gson.JsonArray;
import com.obtalio.lib.widget.pageview.PageStaggeredGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaleTest {

    /**
     * Reads positions from 1 up to the first null item, so position 0 is never read; for a grid
     * holding 101, 103 and 104 it returns "101 103 104".
     */
    static String names(PageStaggeredGridView grid) {
        StringBuilder b = new StringBuilder();
        for (int i = 1; grid.getAdapter().getItem(i) != null; i++) b.append(((GoodsModel) grid.getAdapter().getItem(i)).goods_id).append(' ');
        return b.toString().trim();
    }

    static SaleDetailActivity detail(Intent it, String goods) {
        SaleDetailActivity d = Robolectric.buildActivity(SaleDetailActivity.class, it).setup().get();
        PageStaggeredGridView grid = d.findViewById(R.id.sale_detail_pgv);
        // Waits for an exact match, so a grid still showing an older order keeps the wait going.
        TestShop.waitFor("sale goods", () -> names(grid).equals(goods));
        return d;
    }

    /** SaleActivity lists the sales; a tap opens its SaleDetailActivity, whose four sort tabs reorder the goods. */
    @Test
    public void salesListOpensSaleSortedFourWays() {
        TestShop.server();
        SaleActivity a = Robolectric.buildActivity(SaleActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.sale_pgv);
        // Two sales plus one further adapter position.
        TestShop.waitFor("sales", () -> lv.getAdapter().getCount() == 2 + 1);
        TestShop.screenshot(a, "sales");
        // Position 0 is the first sale, and the started intent carries it as a Parcelable under
        // "sale".
        lv.performItemClick(null, 0, 0);
        Intent it = Sign.next(a);
        assertEquals("户外装备特卖", ((SaleModel) it.getParcelableExtra("sale")).name);

        SaleDetailActivity d = detail(it, "101 103 104");
        assertEquals("5折起", Sign.text(d, R.id.sale_detail_time_tv));
        PageStaggeredGridView grid = d.findViewById(R.id.sale_detail_pgv);
        // Each tab click is followed by a wait on the new order: 101, 103, 104 by default,
        // reversed by price up, and 103 first by sales count.
        d.findViewById(R.id.sale_detail_price_up_tv).performClick();
        TestShop.waitFor("price up", () -> names(grid).equals("104 103 101"));
        d.findViewById(R.id.sale_detail_price_down_tv).performClick();
        TestShop.waitFor("price down", () -> names(grid).equals("101 103 104"));
        d.findViewById(R.id.sale_detail_count_tv).performClick();
        TestShop.waitFor("sales count", () -> names(grid).equals("103 101 104"));
        d.findViewById(R.id.sale_detail_comprehensive_tv).performClick();
        // The comprehensive tab gives back the order seen on opening.
        TestShop.waitFor("default", () -> names(grid).equals("101 103 104"));
        Sign.layout(d);
        TestShop.screenshot(d, "sale_detail");
    }

    /** SaleDetailActivity pages by 40; a sale the server does not know is told with its message. */
    @Test
    public void saleGoodsPageByFortyAndUnknownSaleIsTold() {
        // These are the goods_ids of the second seeded sale; 41 more copies of 204 are added so
        // the goods run past one page.
        JsonArray ids = TestShop.server().data("sales").getAsJsonArray().get(1).getAsJsonObject().getAsJsonArray("goods_ids");
        for (int i = 0; i < 41; i++) ids.add("204");
        // Whatever happens, finally cuts goods_ids back to its first two entries, removing the 41
        // added ids.
        try {
            SaleModel s = new SaleModel();
            s.id = "32";
            Intent it = new Intent(RuntimeEnvironment.getApplication(), SaleDetailActivity.class).putExtra("sale", s);
            // Built from a SaleModel holding only id 32, so the screen has to fetch everything for
            // that sale.
            SaleDetailActivity d = Robolectric.buildActivity(SaleDetailActivity.class, it).setup().get();
            PageStaggeredGridView grid = d.findViewById(R.id.sale_detail_pgv);
            TestShop.waitFor("first page", () -> grid.getAdapter().getCount() == 1 + 20 + 1);
            // Moves to the last position and lays the grid out; the wait below expects the next
            // page to arrive after this.
            grid.setSelection(grid.getCount() - 1);
            Sign.layout(grid);
            TestShop.waitFor("second page", () -> grid.getAdapter().getCount() == 1 + 22 + 1);
            // The second request starts at offset 40, even though the first wait saw 20 goods rows
            // between two further positions.
            assertEquals("40", TestShop.server().lastParams("tmh/goods_list").get("offset"));
        } finally {
            while (ids.size() > 2) ids.remove(2);
        }
        // Sale id 99 is not in the server data, and the screen reports it only through the toast
        // waited for below.
        SaleModel s = new SaleModel();
        s.id = "99";
        Robolectric.buildActivity(SaleDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SaleDetailActivity.class).putExtra("sale", s)).setup();
        TestShop.waitFor("message", () -> "专场不存在".equals(Sign.toast()));
    }
}
