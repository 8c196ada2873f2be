/*
 * Checks the group-buy grid against the shop server, both as a tab of the root screen and as its
 * own screen. Two tests change the server's groups or goods data and restore it in finally. The
 * groups are trimmed back to the first two entries, and the market price is written back.
 */
package com.alritro.lvyoumall.extra;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.ui.activity.GroupBuyActivity;
import com.alritro.lvyoumall.ui.activity.GroupbuyGoodsDetailActivity;
import com.alritro.lvyoumall.ui.activity.RootActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obtalio.lib.widget.pageview.PageStaggeredGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {

    /** The 团购 tab lists the running group buys; a tap opens the group goods with its ids. */
    @Test
    public void groupTabListsGroupBuysAndOpensOne() {
        // Makes sure the server is running before the screen loads; the returned server is not
        // needed here.
        TestShop.server();
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        root.mFragmentTabHost.setCurrentTabByTag("group_buy");    // Robolectric's TabHost draws no tab views to tap
        TestShop.waitFor("group list", () -> root.findViewById(R.id.group_buy_pgv) != null
                && ((PageStaggeredGridView) root.findViewById(R.id.group_buy_pgv)).getAdapter().getCount() == 1 + 1);    // one row of two, the footer
        PageStaggeredGridView grid = root.findViewById(R.id.group_buy_pgv);
        Sign.layout(grid);
        TestShop.screenshot(root, "group_tab");
        // The grid's first child is a row of two cells; the second cell is the three-person nuts
        // group.
        View cell = ((ViewGroup) grid.getChildAt(0)).getChildAt(1);
        assertEquals("混合坚果礼盒 三人团", ((TextView) cell.findViewById(R.id.grid_item_group_goods_name_tv)).getText().toString());
        cell.performClick();
        Intent next = Sign.next(root);
        assertEquals(GroupbuyGoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        // The parcel carries both the group's id and its spec id.
        GoodsModel g = next.getParcelableExtra("group_goods");
        assertEquals("502", g.group_id);
        assertEquals("2011", g.spec_id);
    }

    /** GroupBuyActivity pages by 40: the second page comes when the end of the list shows, then paging stops. */
    @Test
    public void groupBuyActivityPagesByForty() {
        JsonArray groups = TestShop.server().data("groups").getAsJsonArray();
        // 43 copies of the first group, with ids 6000 to 6042, join the server's 2 groups, 45 in
        // all.
        for (int i = 0; i < 43; i++) {
            JsonObject g = groups.get(0).getAsJsonObject().deepCopy();
            g.addProperty("group_id", String.valueOf(6000 + i));
            groups.add(g);
        }
        try {
            GroupBuyActivity a = Robolectric.buildActivity(GroupBuyActivity.class).setup().get();
            PageStaggeredGridView grid = a.findViewById(R.id.group_buy_pgv);
            // Two cells per row: a page of 40 groups fills 20 rows, plus the footer.
            TestShop.waitFor("first page", () -> grid.getAdapter().getCount() == 20 + 1);
            assertEquals("0", TestShop.server().lastParams("default/index").get("offset"));
            grid.setSelection(grid.getCount() - 1);
            Sign.layout(grid);
            // 45 groups need 23 rows (22 full, one half), plus the footer.
            TestShop.waitFor("second page", () -> grid.getAdapter().getCount() == 23 + 1);
            // The second request starts at 40, one page on.
            assertEquals("40", TestShop.server().lastParams("default/index").get("offset"));
            TestShop.screenshot(a, "group_buy_activity");
        } finally {
            // Trims back to the two original groups, whatever the test left.
            while (groups.size() > 2) {
                groups.remove(2);
            }
        }
    }

    /** A group buy whose goods has no market price ("0.00") is listed, without a discount badge. */
    @Test
    public void groupBuyWithoutAMarketPriceIsListed() {
        JsonObject goods = null;
        // Finds goods 201 in the server's goods, whose market price is then zeroed.
        for (JsonElement e : TestShop.server().data("goods").getAsJsonArray()) {
            if (e.getAsJsonObject().get("goods_id").getAsString().equals("201")) goods = e.getAsJsonObject();
        }
        goods.addProperty("market_price", "0.00");
        try {
            RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
            root.mFragmentTabHost.setCurrentTabByTag("group_buy");
            TestShop.waitFor("group list", () -> root.findViewById(R.id.group_buy_pgv) != null
                    && ((PageStaggeredGridView) root.findViewById(R.id.group_buy_pgv)).getAdapter().getCount() == 1 + 1);
            PageStaggeredGridView grid = root.findViewById(R.id.group_buy_pgv);
            Sign.layout(grid);
            View cell = ((ViewGroup) grid.getChildAt(0)).getChildAt(1);
            assertEquals("混合坚果礼盒 三人团", ((TextView) cell.findViewById(R.id.grid_item_group_goods_name_tv)).getText().toString());
            // INVISIBLE, not GONE, so the badge keeps its space in the cell.
            assertEquals(View.INVISIBLE, cell.findViewById(R.id.grid_item_goods_group_goods_reduce_ll).getVisibility());
        } finally {
            goods.addProperty("market_price", "79.00");
        }
    }
}
