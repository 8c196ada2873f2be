/*
 * Robolectric tests cover reviewing an order's goods on two screens: WaitEstimateActivity, reached
 * from the order list's review tab, and OrderCommentInsertActivity, opened directly with an order
 * id. Tests fill a rating and text in each goods row, submit, and then read the stored comments
 * back from the server data with comment, matching on the seed order's id and the goods id.
 * Refused submits must leave the screen open and the order's evaluation_status at "0".
 */
package com.alritro.lvyoumall.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.model.OrderModel;
import com.alritro.lvyoumall.ui.activity.OrderCommentInsertActivity;
import com.alritro.lvyoumall.ui.activity.OrderListActivity;
import com.alritro.lvyoumall.ui.activity.WaitEstimateActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class ReviewTest {

    /** The review screen reached from the order list's 待评价 tab, with its goods shown. */
    static WaitEstimateActivity reviewFromList() {
        OrderListActivity a = Buyer.orderList();
        ListView orders = a.findViewById(R.id.order_list_lv);
        // A fresh buyer has 6 orders. Waiting for them before clicking the review tab makes sure
        // the next wait sees the tab's own reload.
        TestShop.waitFor("all orders", () -> OrderListTest.rows(orders) == 6);
        a.findViewById(R.id.tv_bt_5).performClick();
        // The single order waiting for review shows a " 评价 " button. Its right button starts the
        // review screen, whose intent is then built into an activity by hand.
        TestShop.waitFor("orders to review", () -> OrderListTest.rows(orders) == 1 && Buyer.texts(orders).contains(" 评价 "));
        orders.getChildAt(0).findViewById(R.id.bt_right).performClick();
        Intent review = shadowOf(a).getNextStartedActivity();
        WaitEstimateActivity w = Robolectric.buildActivity(WaitEstimateActivity.class, review).setup().get();
        ListView goods = w.findViewById(R.id.wait_estimate_list);
        // The order has two goods, so two rows must be laid out before they can be filled.
        TestShop.waitFor("goods to review", () -> goods.getChildCount() == 2);
        return w;
    }

    /**
     * Sets the stars and the text of one goods row of the review list.
     */
    static void rate(View row, int stars, String text) {
        ((RatingBar) row.findViewById(R.id.goods_rb)).setRating(stars);
        ((EditText) row.findViewById(R.id.goods_et_praise)).setText(text);
    }

    /**
     * b.ids maps a seed key such as "5004" to the order id the server stores. The helper returns
     * null when no comment matches, so a missing comment shows up as a NullPointerException in the
     * asserts.
     */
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
        // Clicking the first tag of the first goods adds that tag to its review. The stored
        // content is the typed text, a space and the tag, as the assert below shows.
        tags.performItemClick(tags.getChildAt(0), 0, 0);

        goods.getChildAt(1).findViewById(R.id.goods_image_add).performClick();
        // Two images are picked for the second goods, and both must appear in its grid before one
        // is deleted.
        Buyer.pick(w, 2);
        TestShop.waitFor("images uploaded", () -> ((GridView) goods.getChildAt(1).findViewById(R.id.wait_image_grid)).getChildCount() == 2);
        TestShop.screenshot(w, "order_review");
        GridView images = goods.getChildAt(1).findViewById(R.id.wait_image_grid);
        // Deleting the second image leaves one, so the stored comment for goods 203 carries one
        // file.
        images.getChildAt(1).findViewById(R.id.photo_delete).performClick();
        TestShop.waitFor("image dropped", () -> images.getAdapter().getCount() == 1);

        // One commit sends the reviews of both goods. The screen finishing marks success, after
        // which the order's evaluation_status is "1".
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
        // "还行" is two characters, under the ten the refusal toast asks for, so the commit is
        // refused before anything reaches the server.
        rate(goods.getChildAt(1), 4, "还行");
        w.findViewById(R.id.wait_estimate_commit).performClick();
        assertEquals("未评价星级或评论内容不够十个字", ShadowToast.getTextOfLatestToast());
        assertTrue(!w.isFinishing());
        assertEquals("0", b.order("5004").get("evaluation_status").getAsString());
    }

    @Test
    public void orderCommentNeedsContentForEveryGoods() {
        Buyer b = new Buyer();
        OrderModel order = new OrderModel();
        // Only the order id is set on the model, and the screen loads that order's goods itself.
        order.order_id = b.ids.get("5004");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCommentInsertActivity.class).putExtra("order", (Parcelable) order);
        OrderCommentInsertActivity a = Robolectric.buildActivity(OrderCommentInsertActivity.class, intent).setup().get();
        ListView goods = a.findViewById(R.id.list_plv);
        // Row 0 of this list is the shop's name row, so goods rows start at index 1 and at least
        // three children are needed.
        TestShop.waitFor("goods", () -> goods.getChildCount() >= 3 && Buyer.texts(goods).contains("绿游食品专营店"));
        ((EditText) goods.getChildAt(1).findViewById(R.id.list_item_order_comment_goods_commnet_title_tv)).setText("好吃");
        ((EditText) goods.getChildAt(1).findViewById(R.id.list_item_order_comment_goods_commnet_content_tv)).setText("牛肉干很香");
        // With only the first goods given a title and content, the submit is refused by the
        // every-goods check.
        a.findViewById(R.id.title_bar_item_tv).performClick();
        TestShop.waitFor("refused", () -> "请为每件商品打分并填写评价".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!a.isFinishing());

        ((EditText) goods.getChildAt(2).findViewById(R.id.list_item_order_comment_goods_commnet_content_tv)).setText("饮料解渴");
        TestShop.screenshot(a, "order_comment_insert");
        // Once the second goods has content the submit succeeds, and goods 203 is stored with star
        // level "5" even though no rating was set in this test.
        a.findViewById(R.id.title_bar_item_tv).performClick();
        TestShop.waitFor("commented", a::isFinishing);
        assertEquals("好吃", comment(b, "5004", "202").get("title").getAsString());
        assertEquals("饮料解渴", comment(b, "5004", "203").get("content").getAsString());
        assertEquals("5", comment(b, "5004", "203").get("star_level").getAsString());
        assertEquals("1", b.order("5004").get("evaluation_status").getAsString());
    }
}
