/*
 * Checks voucher and coupon lists and the favourites list against the shop server, using Sign to
 * switch users, lay out views, and read toasts and started screens. Two tests change the server's
 * shared data, favourites and one voucher's value, and put it back in a finally block. That way
 * later tests see the original data even when an assertion fails.
 */
package com.alritro.lvyoumall.extra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.model.CouponModel;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.ui.activity.CouponListActivity;
import com.alritro.lvyoumall.ui.activity.GoodsListActivity;
import com.alritro.lvyoumall.ui.activity.GoodsListOfUserCollection;
import com.alritro.lvyoumall.ui.activity.VoucherListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CouponFavoriteTest {

    /** CouponListActivity in pick mode hands the tapped voucher back; VoucherListActivity opens the goods of a coupon; signed out, the list is refused. */
    @Test
    public void vouchersPickedAndCouponsOpenTheirGoods() {
        Sign.out();
        // While signed out, building the list is enough to get the sign-in toast.
        Robolectric.buildActivity(CouponListActivity.class).setup();
        assertEquals("该操作需要登录", Sign.toast());

        Sign.in("test");
        CouponListActivity c = Robolectric.buildActivity(CouponListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponListActivity.class).putExtra("mode", 1)).setup().get();
        ListView lv = c.findViewById(R.id.list_plv);
        // Two vouchers plus one extra list row.
        TestShop.waitFor("vouchers", () -> lv.getAdapter().getCount() == 2 + 1);
        Sign.layout(c);
        TestShop.screenshot(c, "coupons");
        // Position 1 is picked; the result intent carries that voucher under the coupon extra.
        lv.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        assertEquals("V0072", ((CouponModel) shadowOf(c).getResultIntent().getParcelableExtra("coupon")).voucher_sn);

        VoucherListActivity v = Robolectric.buildActivity(VoucherListActivity.class).setup().get();
        ListView vl = v.findViewById(R.id.voucher_list_lv);
        // This list has no extra row, so the count is exactly the two coupons.
        TestShop.waitFor("coupons", () -> vl.getAdapter().getCount() == 2);
        TestShop.screenshot(v, "quans");
        vl.performItemClick(null, 1, 1);
        Intent goods = Sign.next(v);
        assertEquals(GoodsListActivity.class.getName(), goods.getComponent().getClassName());
        // The tapped coupon's id travels to the goods list as quanId.
        assertEquals("12", goods.getStringExtra("quanId"));
    }

    /** GoodsListOfUserCollection pages by 40 and drops a favourite (drop_new); the list follows the server. */
    @Test
    public void favouritesPageAndDrop() {
        Sign.in("test");
        // fav is the server's live array; mine keeps exactly the 42 entries added here, so they
        // can be taken out afterwards.
        JsonArray fav = TestShop.server().data("favorites").getAsJsonArray(), mine = new JsonArray();
        for (int i = 0; i < 42; i++) {
            JsonObject f = new JsonObject();
            f.addProperty("user_id", "1001");
            // The first favourite is goods 103, the second 201, and the other forty are 204.
            f.addProperty("item_id", i == 0 ? "103" : i == 1 ? "201" : "204");
            f.addProperty("type", "goods");
            fav.add(f);
            mine.add(f);
        }
        try {
            GoodsListOfUserCollection a = Sign.started(GoodsListOfUserCollection.class, R.id.goods_list_srl);
            ListView lv = a.findViewById(R.id.goods_list_plv);
            // A first page of 40 plus one extra row.
            TestShop.waitFor("first page", () -> lv.getAdapter().getCount() == 40 + 1);
            Sign.layout(a);
            TestShop.screenshot(a, "favourites");
            // Showing the last row asks for the next page, which holds the remaining 2.
            lv.setSelection(lv.getCount() - 1);
            Sign.layout(lv);
            TestShop.waitFor("second page", () -> lv.getAdapter().getCount() == 42 + 1);
            lv.setSelection(0);
            Sign.layout(lv);
            // Drops the first favourite, goods 103; 41 remain, so the reloaded first page again
            // holds 40, now starting with 201.
            lv.getChildAt(0).findViewById(R.id.tv_drop_new).performClick();
            TestShop.waitFor("dropped", () -> lv.getAdapter().getCount() == 40 + 1);
            assertEquals("201", ((GoodsModel) lv.getAdapter().getItem(0)).goods_id);
            // Exactly one of the 42 added entries has left the server's array.
            assertEquals(41, fav.asList().stream().filter(mine::contains).count());
        } finally {
            // JsonArray.remove(JsonElement) removes the first equal element, so the many identical
            // 204 entries each go once per call.
            mine.forEach(fav::remove);
        }
    }

    /** A voucher worth a whole number of yuan, with no decimal point in its value, is listed too. */
    @Test
    public void voucherWithoutADecimalPointIsListed() {
        Sign.in("test");
        // The wallet's second voucher gets a value with no decimals; the finally block writes back
        // 100.00.
        JsonObject voucher = TestShop.server().data("wallet").getAsJsonObject().getAsJsonArray("vouchers").get(1).getAsJsonObject();
        voucher.addProperty("voucher_val", "100");
        try {
            CouponListActivity c = Robolectric.buildActivity(CouponListActivity.class).setup().get();
            ListView lv = c.findViewById(R.id.list_plv);
            TestShop.waitFor("vouchers", () -> lv.getAdapter().getCount() == 2 + 1);
            Sign.layout(c);
            // Shown with the currency sign and no decimal part.
            assertEquals("￥100", ((TextView) lv.getChildAt(1).findViewById(R.id.list_item_coupon_money_tv)).getText().toString());
        } finally {
            voucher.addProperty("voucher_val", "100.00");
        }
    }
}
