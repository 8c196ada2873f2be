/*
 * Robolectric tests of the team screens: two team lists, the apply form and a team's goods grid,
 * each run with a seed user signed in. Joining and leaving change the server's members list, which
 * the tests share. resetMembers therefore puts the single seeded membership back after each test,
 * and members reads the live list for assertions. row lays a list out at full height before
 * picking a row's view, since rows exist as children only after layout.
 */
package com.alritro.lvyoumall.extra;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.ui.activity.PhoneBindActivity;
import com.alritro.lvyoumall.ui.activity.ZunLvShopListActivity;
import com.alritro.lvyoumall.ui.activity.ZunlvTeamListActivity;
import com.alritro.lvyoumall.ui.activity.ZunlvTeamListActivity1;
import com.alritro.lvyoumall.ui.activity.ZunlvTeamMemberInsertActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obtalio.lib.widget.pageview.PageStaggeredGridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TeamTest {
    /**
     * One membership: user 1001 in identity 41 with status 1.
     */
    static final String SEED = "[{\"user_id\":\"1001\",\"identity_id\":\"41\",\"status\":\"1\"}]";

    @After
    public void resetMembers() {
        // Parsed anew after each test so the server gets a fresh array, not one a test has already
        // changed.
        TestShop.server().data("zunlv").getAsJsonObject().add("members", com.google.gson.JsonParser.parseString(SEED));
    }

    static JsonArray members() {
        return TestShop.server().data("zunlv").getAsJsonObject().getAsJsonArray("members");
    }

    static View row(ListView lv, int i, int id) {
        // Without this layout the list has no children and getChildAt returns null; i is a child
        // index, not an adapter position.
        Sign.layout(lv);
        return lv.getChildAt(i).findViewById(id);
    }

    /** ZunlvTeamListActivity1 by status, applying with the form built from &act=join (an empty name is refused), then leaving a team. */
    @Test
    public void teamsByStatusJoinByFormAndQuit() {
        Sign.in("test");
        // started waits out both first loads, so the tab switch below is not overtaken by a late
        // answer.
        ZunlvTeamListActivity1 a = Sign.started(ZunlvTeamListActivity1.class, R.id.list_srl);
        ListView lv = a.findViewById(R.id.list_plv);
        // The 1 in the joined tab label matches the seeded membership; the list holds two teams
        // plus one further position.
        TestShop.waitFor("teams", () -> Sign.text(a, R.id.tv_bt_1).equals("已加入团队(1)") && lv.getAdapter().getCount() == 2 + 1);
        TestShop.screenshot(a, "teams");
        a.findViewById(R.id.tv_bt_2).performClick();
        // Tab 2 narrows the list to the one team the user has not joined.
        TestShop.waitFor("not joined", () -> lv.getAdapter().getCount() == 1 + 1);
        row(lv, 0, R.id.list_item_zunlv_team_btn).performClick();

        ZunlvTeamMemberInsertActivity f = Robolectric.buildActivity(ZunlvTeamMemberInsertActivity.class, Sign.next(a)).setup().get();
        // The form's fields get numeric view ids, and the wait ends once the field with id 11
        // exists.
        TestShop.waitFor("form", () -> f.findViewById(11) != null);
        ViewGroup form = (ViewGroup) ((ScrollView) f.findViewById(R.id.zunlv_team_member_insert_form_container)).getChildAt(0);
        // Three choices are clicked by their view ids before any name is entered.
        f.findViewById(122).performClick();
        f.findViewById(131).performClick();
        f.findViewById(132).performClick();
        // The form's last child is tapped to submit; with the name field still empty the submit is
        // refused by a toast.
        form.getChildAt(form.getChildCount() - 1).performClick();
        TestShop.waitFor("refused", () -> "请填写真实姓名".equals(Sign.toast()));
        ((EditText) f.findViewById(11)).setText("王小明");
        TestShop.screenshot(f, "team_form");
        form.getChildAt(form.getChildCount() - 1).performClick();
        // as a user, back on the list only once the confirmation has closed the form
        TestShop.waitFor("applied", () -> members().size() == 2 && f.isFinishing());
        // Compared as exact JSON text, so key order, identity 42, status 2 and each answer string
        // must match as stored.
        assertEquals("{\"user_id\":\"1001\",\"identity_id\":\"42\",\"status\":\"2\",\"answers\":{\"真实姓名\":\"王小明\",\"性别\":\"女\",\"爱好\":\",露营,徒步\"}}",
                members().get(1).toString());

        a.findViewById(R.id.tv_bt_1).performClick();
        // Back on the joined tab, only team 41 is listed.
        TestShop.waitFor("joined", () -> lv.getAdapter().getCount() == 1 + 1
                && "41".equals(((com.alritro.lvyoumall.JavaBean.ZunLvTeamBean) lv.getAdapter().getItem(0)).id));
        row(lv, 0, R.id.tv_cancel).performClick();
        // Runs the main looper so the confirmation dialog is showing before its positive button is
        // pressed.
        Sign.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Leaving is confirmed by the count in the tab label dropping to 0.
        TestShop.waitFor("left", () -> Sign.text(a, R.id.tv_bt_1).equals("已加入团队(0)"));
    }

    /** ZunLvShopListActivity: the team's goods at their zunlv price in four orders; the banner opens the goods it names. */
    @Test
    public void teamGoodsSortedAndBannerOpensGoods() {
        Sign.in("test");
        // identity_id 41 picks the team whose goods are listed.
        ZunLvShopListActivity a = Robolectric.buildActivity(ZunLvShopListActivity.class,
                new Intent().putExtra("identity_id", "41")).setup().get();
        PageStaggeredGridView grid = a.findViewById(R.id.sale_detail_pgv);
        // Two goods plus two further positions.
        TestShop.waitFor("goods", () -> grid.getAdapter().getCount() == 1 + 2 + 1);
        a.findViewById(R.id.sale_detail_price_up_tv).performClick();
        // Goods start at position 1; after price up, 104 comes first and the request sent
        // order=price_asc.
        TestShop.waitFor("price asc", () -> "104".equals(((com.alritro.lvyoumall.JavaBean.ZunLvGood) grid.getAdapter().getItem(1)).goods_id));
        assertEquals("price_asc", TestShop.server().lastParams("zunlv/ zunlv_goods").get("order"));
        a.findViewById(R.id.sale_detail_count_tv).performClick();
        TestShop.waitFor("sales", () -> "103".equals(((com.alritro.lvyoumall.JavaBean.ZunLvGood) grid.getAdapter().getItem(1)).goods_id));
        Sign.layout(a);
        TestShop.screenshot(a, "team_goods");
        // Position 0 is the banner rather than a goods row, and the intent it starts names goods
        // 101.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("101", ((GoodsModel) Sign.next(a).getParcelableExtra("goods")).goods_id);
    }

    /** ZunlvTeamListActivity: my team with 退出团队, then the join hint once left; joining without a bound phone leads to PhoneBindActivity. */
    @Test
    public void oldTeamListQuitsAndJoinAsksForPhone() {
        Sign.in("test");
        ZunlvTeamListActivity a = Robolectric.buildActivity(ZunlvTeamListActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.list_plv);
        // Three teams plus one further position.
        TestShop.waitFor("teams", () -> lv.getAdapter().getCount() == 3 + 1);
        TestShop.screenshot(a, "teams_old");
        // Row 0's button leaves the seeded team; this shows up as one header view (the join hint)
        // and an emptied members list.
        row(lv, 0, R.id.list_item_zunlv_team_btn).performClick();
        TestShop.waitFor("join hint", () -> lv.getHeaderViewsCount() == 1);
        assertEquals(0, members().size());

        // Switches to a seeded user without a bound phone, keeping the same list screen.
        Sign.in("nophone");
        row(lv, 3, R.id.list_item_zunlv_team_btn).performClick();
        ZunlvTeamMemberInsertActivity f = Robolectric.buildActivity(ZunlvTeamMemberInsertActivity.class, Sign.next(a)).setup().get();
        // The form finishes itself at once, starting PhoneBindActivity and showing a toast.
        TestShop.waitFor("phone bind", () -> f.isFinishing());
        assertEquals(PhoneBindActivity.class.getName(), Sign.next(f).getComponent().getClassName());
        assertEquals("请先绑定手机", Sign.toast());
    }
}
