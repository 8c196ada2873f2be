/*
 * Covers the buyer's comments on goods: reaching MeinEstimateActivity from the Mine tab, marking a
 * comment useful, going on to the orders still to be rated, editing a comment with a new photo,
 * and the photo chooser's limit of three marked photos. Each test makes its own Buyer and device
 * photos through Buyer.photos, then builds each next activity from the intent the previous one
 * started, waiting for the test server's answers with TestShop.waitFor. Results are checked both
 * on screen and in the server's orders data.
 */
package com.alritro.lvyoumall.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alritro.lvyoumall.JavaBean.PhotoBean;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.ui.activity.ChoosePhotoActivity;
import com.alritro.lvyoumall.ui.activity.EditEstimateActivity;
import com.alritro.lvyoumall.ui.activity.MeinEstimateActivity;
import com.alritro.lvyoumall.ui.activity.OrderListActivity;
import com.alritro.lvyoumall.ui.activity.RootActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class MyReviewsTest {

    @Test
    public void myReviewsFromMineLeadToOrdersToReviewAndToEditing() throws Exception {
        Buyer b = new Buyer();
        Buyer.photos(1);
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        // Tab 4 is the tab whose view holds mine_coupon_groupbuy_em; idling the looper lets the
        // tab's fragment create its views before the click.
        root.mFragmentTabHost.setCurrentTab(4);
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewById(R.id.mine_coupon_groupbuy_em).performClick();
        MeinEstimateActivity m = Robolectric.buildActivity(MeinEstimateActivity.class, shadowOf(root).getNextStartedActivity()).setup().get();
        ListView list = m.findViewById(R.id.mein_estimate_list);
        // The buyer's copied data gives one comment row, and the header must count two goods still
        // to be rated.
        TestShop.waitFor("my reviews", () -> list.getChildCount() == 1 && Buyer.texts(m.findViewById(R.id.mein_estimate_into)).contains("您还有2件宝贝"));
        assertTrue(Buyer.texts(list).contains("山泉水口感清甜"));
        assertTrue(Buyer.texts(list).contains("有用(2)|回复(1)|"));
        list.getChildAt(0).findViewById(R.id.mein_estimate_useful).performClick();
        // getView with no recycled view builds a new row from the adapter's data, so the check
        // does not depend on when the list redraws.
        TestShop.waitFor("useful", () -> Buyer.texts(list.getAdapter().getView(0, null, list)).contains("有用(3)|"));
        TestShop.screenshot(m, "order_my_reviews");

        m.findViewById(R.id.mein_estimate_into).performClick();
        OrderListActivity toReview = Robolectric.buildActivity(OrderListActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        ListView orders = toReview.findViewById(R.id.order_list_lv);
        // Exactly one order is waiting to be rated, and its row must offer the 评价 action.
        TestShop.waitFor("orders to review", () -> OrderListTest.rows(orders) == 1 && Buyer.texts(orders).contains(" 评价 "));

        // The first activity is still alive, so its list row is clicked again to start editing.
        list.getChildAt(0).findViewById(R.id.linear_edit).performClick();
        Intent edit = shadowOf(m).getNextStartedActivity();
        EditEstimateActivity e = Robolectric.buildActivity(EditEstimateActivity.class, edit).setup().get();
        EditText text = e.findViewById(R.id.goods_et_praise);
        GridView images = e.findViewById(R.id.wait_image_grid);
        // The editor has loaded once the saved text shows and the image grid has two cells.
        TestShop.waitFor("review to edit", () -> text.getText().toString().startsWith("山泉水") && images.getChildCount() == 2);
        text.setText("太短了");
        e.findViewById(R.id.edit_commit).performClick();
        // Three characters are under the 10-character minimum, so saving is refused by a toast.
        assertEquals("评论内容不能小于10个字", ShadowToast.getTextOfLatestToast());

        // Deletes the image in the second cell, then taps the first cell, which starts the picker
        // that Buyer.pick answers with one photo.
        images.getChildAt(1).findViewById(R.id.photo_delete).performClick();
        images.performItemClick(images.getChildAt(0), 0, 0);
        Buyer.pick(e, 1);
        // The grid is back to two cells once the picked photo has been uploaded.
        TestShop.waitFor("image uploaded", () -> images.getChildCount() == 2);
        ((RatingBar) e.findViewById(R.id.goods_rb)).setRating(5);
        text.setText("山泉水口感清甜，第二次买了");
        TestShop.screenshot(e, "order_edit_review");
        e.findViewById(R.id.edit_commit).performClick();
        TestShop.waitFor("saved", e::isFinishing);
        JsonObject c = ReviewTest.comment(b, "5005", "204");
        assertEquals("山泉水口感清甜，第二次买了", c.get("content").getAsString());
        assertEquals("5", c.get("star_level").getAsString());
        assertEquals(1, c.getAsJsonArray("files").size());
        // A file id other than "9001" shows the saved comment now points at the new upload.
        assertTrue(!c.getAsJsonArray("files").get(0).getAsString().equals("9001"));
        c.addProperty("good_count", "2");
    }

    @Test
    public void photosAreMarkedUpToThreeAndUploaded() throws Exception {
        Buyer b = new Buyer();
        Buyer.photos(4);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoosePhotoActivity.class).putExtra(ChoosePhotoActivity.TAG, -3);
        ChoosePhotoActivity a = Robolectric.buildActivity(ChoosePhotoActivity.class, intent).setup().get();
        GridView grid = a.findViewById(R.id.photo_grid);
        // Four device photos give five grid cells; the loop below taps positions 1 to 4 only.
        TestShop.waitFor("photos", () -> grid.getChildCount() == 5);
        // Tapping the fourth photo goes over the limit and must raise the refusal dialog.
        for (int i = 1; i <= 4; i++) grid.performItemClick(grid.getChildAt(i), i, i);
        assertEquals("你最多只能选择三张图片", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The first photo stays marked and the fourth is left unmarked, so at most three are
        // chosen.
        assertTrue(((PhotoBean) grid.getAdapter().getItem(1)).getAdd_tag() && !((PhotoBean) grid.getAdapter().getItem(4)).getAdd_tag());
        TestShop.waitFor("thumbnails", () -> ((android.widget.ImageView) grid.getChildAt(4).findViewById(R.id.photo_image)).getDrawable() != null);
        TestShop.screenshot(a, "order_choose_photo");
        a.findViewById(R.id.text_success).performClick();
        TestShop.waitFor("uploaded", a::isFinishing);
        int mine = 0;
        for (JsonElement f : b.s.data("orders").getAsJsonObject().getAsJsonArray("files")) {
            if (f.getAsJsonObject().get("user_id").getAsString().equals(b.userId)) mine++;
        }
        // Three files recorded for this buyer means one upload for each marked photo.
        assertEquals(3, mine);
    }
}
