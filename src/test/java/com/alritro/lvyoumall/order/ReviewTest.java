package com.alritro.lvyoumall.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.ui.activity.OrderListActivity;
import com.alritro.lvyoumall.ui.activity.WaitEstimateActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class ReviewTest {

    /** The review screen reached from the order list's 待评价 tab, with its goods shown. */
    static WaitEstimateActivity reviewFromList() {
        OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ListView orders = a.findViewById(R.id.order_list_lv);
        TestShop.waitFor("all orders", () -> OrderListTest.rows(orders) == 6);
        a.findViewById(R.id.tv_bt_5).performClick();
        TestShop.waitFor("orders to review", () -> OrderListTest.rows(orders) == 1 && Buyer.texts(orders).contains(" 评价 "));
        orders.getChildAt(0).findViewById(R.id.bt_right).performClick();
        Intent review = shadowOf(a).getNextStartedActivity();
        WaitEstimateActivity w = Robolectric.buildActivity(WaitEstimateActivity.class, review).setup().get();
        ListView goods = w.findViewById(R.id.wait_estimate_list);
        TestShop.waitFor("goods to review", () -> goods.getChildCount() == 2);
        return w;
    }

    static void rate(View row, int stars, String text) {
        ((RatingBar) row.findViewById(R.id.goods_rb)).setRating(stars);
        ((EditText) row.findViewById(R.id.goods_et_praise)).setText(text);
    }

    static JsonObject comment(Buyer b, String seedOrder, String goodsId) {
        for (JsonElement e : b.s.data("orders").getAsJsonObject().getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("order_id").getAsString().equals(b.ids.get(seedOrder)) && c.get("goods_id").getAsString().equals(goodsId)) return c;
        }
        return null;
    }

    @Test
    public void goodsOfAnOrderAreReviewedWithImagesInOneSubmit() throws Exception {
        Buyer b = new Buyer();
        Buyer.photos(3);
        WaitEstimateActivity w = reviewFromList();
        ListView goods = w.findViewById(R.id.wait_estimate_list);
        rate(goods.getChildAt(0), 5, "牛肉干很香，辣度刚好合适");
        rate(goods.getChildAt(1), 4, "运动饮料味道不错，解渴又方便");
        GridView tags = goods.getChildAt(0).findViewById(R.id.goods_tag);
        tags.performItemClick(tags.getChildAt(0), 0, 0);

        goods.getChildAt(1).findViewById(R.id.goods_image_add).performClick();
        Buyer.pick(w, 2);
        TestShop.waitFor("images uploaded", () -> ((GridView) goods.getChildAt(1).findViewById(R.id.wait_image_grid)).getChildCount() == 2);
        TestShop.screenshot(w, "order_review");
        GridView images = goods.getChildAt(1).findViewById(R.id.wait_image_grid);
        images.getChildAt(1).findViewById(R.id.photo_delete).performClick();
        TestShop.waitFor("image dropped", () -> images.getAdapter().getCount() == 1);

        w.findViewById(R.id.wait_estimate_commit).performClick();
        TestShop.waitFor("reviewed", w::isFinishing);
        assertEquals("1", b.order("5004").get("evaluation_status").getAsString());
        assertEquals("牛肉干很香，辣度刚好合适 质量很好", comment(b, "5004", "202").get("content").getAsString());
        assertEquals("5", comment(b, "5004", "202").get("star_level").getAsString());
        JsonObject drink = comment(b, "5004", "203");
        assertEquals("运动饮料味道不错，解渴又方便", drink.get("content").getAsString());
        assertEquals(1, drink.getAsJsonArray("files").size());
    }

    @Test
    public void aShortTextIsRefusedBeforeSending() {
        Buyer b = new Buyer();
        WaitEstimateActivity w = reviewFromList();
        ListView goods = w.findViewById(R.id.wait_estimate_list);
        rate(goods.getChildAt(0), 5, "牛肉干很香，辣度刚好合适");
        rate(goods.getChildAt(1), 4, "还行");
        w.findViewById(R.id.wait_estimate_commit).performClick();
        assertEquals("未评价星级或评论内容不够十个字", ShadowToast.getTextOfLatestToast());
        assertTrue(!w.isFinishing());
        assertEquals("0", b.order("5004").get("evaluation_status").getAsString());
    }
}
