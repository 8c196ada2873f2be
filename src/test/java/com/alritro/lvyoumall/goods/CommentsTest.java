/*
 * Robolectric tests of the goods comment screens, run against the stub shop data reached through
 * shop(). The first test signs in, filters one goods' comments by kind and marks a comment useful.
 * It then follows that comment into its reply thread, posts a reply and checks the new count back
 * on the list after the list activity is cycled. At the end it puts the comment's reply and like
 * count back in the shared data. The second test pads the shared comment array with 45 copies for
 * one goods, checks the first and second pages, and trims the array back in a finally block.
 */
package com.alritro.lvyoumall.goods;

import static com.alritro.lvyoumall.goods.Steps.opened;
import static com.alritro.lvyoumall.goods.Steps.shop;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.ui.activity.GoodsCommentActivity;
import com.alritro.lvyoumall.ui.activity.GoodsEstimateActivity;
import com.alritro.lvyoumall.ui.activity.ReplyActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    /**
     * Builds the launch intent for a comment screen: a GoodsModel that carries only the id and a
     * name made from it, under the "goods" extra.
     */
    static Intent goods(String id) {
        GoodsModel g = new GoodsModel();
        g.goods_id = id;
        g.goods_name = "商品" + id;
        return new Intent().putExtra("goods", g);
    }

    /**
     * Row count of the list's adapter; the waits below compare it with the number of comments the
     * stub has for the current filter.
     */
    static int rows(ListView lv) {
        return lv.getAdapter().getCount();
    }

    @Test
    public void commentsByKindAndRepliesToOne() {
        Steps.signIn("test");
        // The first stored comment is read before the screen opens, so its replies and likes can
        // be checked and restored later; the tag check below expects this comment to be 9001.
        JsonObject first = shop().data("comments").getAsJsonArray().get(0).getAsJsonObject();
        JsonArray replies = first.getAsJsonArray("replies");
        // Kept as text so it can be written back unchanged and used to build the expected label: a
        // stored count of 5 must read 有用(6) after one tap.
        String likes = first.get("good_count").getAsString();
        ActivityController<GoodsEstimateActivity> c = Robolectric.buildActivity(GoodsEstimateActivity.class, goods("101")).setup();
        GoodsEstimateActivity e = c.get();
        ListView list = e.findViewById(R.id.estimate_list);
        TestShop.waitFor("all", () -> rows(list) == 2);
        e.findViewById(R.id.estimate_content).performClick();
        TestShop.waitFor("with text", () -> rows(list) == 1);
        e.findViewById(R.id.estimate_have_image).performClick();
        // Both the text and image filters answer with one row, so the row count alone cannot show
        // which answer is on screen; the last comment/new_index request must carry type 3 and the
        // loading dialog must be gone.
        TestShop.waitFor("with images", () -> "3".equals(shop().lastParams("comment/new_index").get("type")) && rows(list) == 1
                && !ShadowDialog.getLatestDialog().isShowing());   // its answer is in, not just the text one's
        Steps.shot(e, "comments");
        // getView with a null convertView builds a fresh row from the adapter, so the click
        // reaches that row's listener and text read this way follows the adapter's current data.
        list.getAdapter().getView(0, null, list).findViewById(R.id.estimate_useful).performClick();
        TestShop.waitFor("useful", () -> ("有用(" + (Integer.parseInt(likes) + 1) + ")").equals(
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.estimate_useful)).getText().toString()));
        list.getAdapter().getView(0, null, list).findViewById(R.id.estimate_reply).performClick();
        // The reply screen must be opened with the comment's id under the "tag" extra.
        Intent toReply = opened(e);
        assertEquals("9001", toReply.getStringExtra("tag"));

        ReplyActivity r = Robolectric.buildActivity(ReplyActivity.class, toReply).setup().get();
        ListView thread = r.findViewById(R.id.reply_listView);
        TestShop.waitFor("replies", () -> rows(thread) == 1);
        r.findViewById(R.id.reply_send).performClick();
        // Sending with an empty box only raises this toast; the thread keeps its single row.
        TestShop.waitFor("empty reply refused", () -> "回复内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) r.findViewById(R.id.reply_et_content)).setText("谢谢，很实用");
        r.findViewById(R.id.reply_send).performClick();
        TestShop.waitFor("reply shown", () -> rows(thread) == 2);
        // The posted reply is stored as the second reply of the shared comment, under the
        // signed-in user's name.
        assertEquals("test", replies.get(1).getAsJsonObject().get("user_name").getAsString());
        Steps.shot(r, "reply");

        // Cycles the list activity as if coming back from the reply screen; the wait checks that
        // the image filter is still applied and that the first row now counts two replies.
        c.pause().stop().restart().start().resume();
        TestShop.waitFor("back with images", () -> rows(list) == 1
                && "回复(2)".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.estimate_reply)).getText().toString()));
        // Undoes the reply and the like count in the shared data so later tests see the comment as
        // it was.
        replies.remove(1);
        first.addProperty("good_count", likes);
    }

    @Test
    public void allCommentsArePagedByForty() {
        TestShop.server();
        JsonArray comments = shop().data("comments").getAsJsonArray();
        int before = comments.size();
        try {
            // Copies the third stored comment 45 times with fresh ids 9500 to 9544 and moves them
            // to goods 104, so that goods needs a second page.
            for (int i = 0; i < 45; i++) {
                JsonObject c = comments.get(2).getAsJsonObject().deepCopy();
                c.addProperty("id", String.valueOf(9500 + i));
                c.addProperty("goods_id", "104");
                comments.add(c);
            }
            GoodsCommentActivity a = Robolectric.buildActivity(GoodsCommentActivity.class, goods("104")).setup().get();
            ListView grid = a.findViewById(R.id.goods_comment_pgv);
            TestShop.waitFor("first page", () -> rows(grid) == 21);
            Steps.shot(a, "goods_comments");
            // Row 20 is the last of the 21 first-page rows; selecting it scrolls the grid to its
            // end, which triggers the next-page request, and settle lets that scroll run.
            grid.setSelection(20);
            Steps.settle();
            TestShop.waitFor("second page", () -> rows(grid) == 24);
            // The second page is requested from offset 40, after the first forty comments.
            assertEquals("40", shop().lastParams("comment/new_index").get("offset"));
        } finally {
            while (comments.size() > before) comments.remove(before);
        }
    }
}
