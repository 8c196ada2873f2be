/*
 * Drives the address screens (list, insert, edit and update) in Robolectric against the shared
 * test server. Addresses are seeded through Shopper.address, and results are checked both on
 * screen and in the server's stored records. Lists and region wheels fill only after requests
 * return, so every step that touches a row or wheel first waits with TestShop.waitFor. The helpers
 * build on each other: pickRegion moves the region wheels with drag and reads them with current,
 * and stored reads back what the app sent. signOut runs after each test so no user carries into
 * the next.
 */
package com.alritro.lvyoumall.cart;

import static com.alritro.lvyoumall.cart.CheckoutTest.frame;
import static com.alritro.lvyoumall.cart.CheckoutTest.next;
import static com.alritro.lvyoumall.cart.CheckoutTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.model.AddressModel;
import com.alritro.lvyoumall.model.CartConfirmAdressModel;
import com.alritro.lvyoumall.ui.activity.AddressInsertActivity;
import com.alritro.lvyoumall.ui.activity.AddressListActivity;
import com.alritro.lvyoumall.ui.activity.AddressUpdateActivity;
import com.alritro.lvyoumall.ui.activity.MeinAddressActivity;
import com.alritro.machao.common.login.SignAnt;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    @After
    public void signOut() {
        // Runs after every test, pass or fail, so a user left in the login store cannot change
        // what the next test's screens load.
        SignAnt.getInstance(RuntimeEnvironment.getApplication()).clearUser();
    }

    /**
     * Reads the server's live addresses array on each call and returns the first record whose
     * addr_id string equals the given id. It returns null once the record is gone, which the
     * delete checks test with assertNull.
     */
    static JsonObject stored(String addrId) {
        return TestShop.server().data("addresses").getAsJsonArray().asList().stream().map(e -> e.getAsJsonObject())
                .filter(a -> a.get("addr_id").getAsString().equals(addrId)).findFirst().orElse(null);
    }

    /** Drags the wheel up by rows rows, as a finger would. */
    static void drag(WheelView w, int rows) {
        // Lays the wheel out first, because the row height read below is what turns a row count
        // into a drag distance.
        frame();
        // The finger starts one row height per row below y 10, plus one pixel to cross the row
        // boundary. With rows 1 and 48 px rows it lands at 59 and moves up 49 px to 10.
        int y = 10 + rows * w.getChildAt(0).getHeight() + 1;
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp, so the gesture carries no speed and only its
        // distance moves the wheel.
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The text on the wheel's middle (current) row. */
    static String current(WheelView w) {
        // With an odd child count this index is the centre row; five visible rows give childCount
        // / 2 = 2.
        return ((TextView) w.getChildAt(w.getChildCount() / 2)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Opens the region picker and picks 广东 (and with districts 深圳市 南山区, else 广州市), each list loaded before the next move. */
    static void pickRegion(Activity a, boolean districts) {
        // Polls until the region field has a click listener, the point at which this test treats
        // the province list as loaded. The click below relies on that listener to open the picker.
        TestShop.waitFor("provinces", () -> a.findViewById(R.id.address_update_region_tv).hasOnClickListeners());
        a.findViewById(R.id.address_update_region_tv).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        WheelView prov = picker.findViewById(R.id.wheel_picker_1), cities = picker.findViewById(R.id.wheel_picker_2);
        // For a two-level pick the city wheel is the last one, so the waits below always watch
        // whichever wheel is filled last.
        WheelView last = districts ? picker.findViewById(R.id.wheel_picker_3) : cities;
        // The first list opens on 北京 (东城区 when districts show). Waiting for that text ensures
        // every level has loaded before any drag.
        TestShop.waitFor("first list", () -> current(last).equals(districts ? "东城区" : "北京市"));
        // One row down the province wheel reaches 广东. The last wheel then reloads, showing 天河区
        // with districts or 广州市 without.
        drag(prov, 1);
        TestShop.waitFor("广东", () -> current(last).equals(districts ? "天河区" : "广州市"));
        if (districts) {
            // Moving the city wheel one row from 广州市 lands on 深圳市, whose first district is 南山区.
            drag(cities, 1);
            TestShop.waitFor("深圳", () -> current(last).equals("南山区"));
        }
        // The picker is confirmed only after the last list matched, so it returns exactly the
        // names the waits checked.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestShop.waitFor("picked", () -> !picker.isShowing());
    }

    @Test
    public void addressListAddsWithThePickerDeletesByLongPressAndPicks() {
        Shopper me = new Shopper(RuntimeEnvironment.getApplication());
        String first = me.address("周一"), second = me.address("吴二");
        ActivityController<AddressListActivity> c = Robolectric.buildActivity(AddressListActivity.class).setup();
        AddressListActivity list = c.get();
        ListView rows = list.findViewById(R.id.address_list_lv);
        TestShop.waitFor("addresses", () -> rows.getAdapter().getCount() == 2);
        // Long-pressing row 1 targets the second seed. The dialog's first item deletes it, and the
        // server record disappearing proves that it ran.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestShop.waitFor("drop", () -> rows.getAdapter().getCount() == 1);
        assertNull(stored(second));

        list.findViewById(R.id.address_add_adress_btn).performClick();
        // next(list) gives the intent the add button started, so the insert screen opens as the
        // list would open it.
        AddressInsertActivity add = Robolectric.buildActivity(AddressInsertActivity.class, next(list)).setup().get();
        type(add, R.id.address_update_name_et, "郑三");
        type(add, R.id.address_update_phone_et, "13912345678");
        type(add, R.id.address_update_zipcode_et, "518000");
        type(add, R.id.address_update_detail_et, "科技园1号");
        pickRegion(add, true);
        // The picked region shows as the three names joined by tabs.
        assertEquals("广东\t深圳市\t南山区", text(add.getWindow().getDecorView(), R.id.address_update_region_tv));
        TestShop.screenshot(add, "address_insert");
        // The title bar icon submits the form; the screen finishing is the signal that the save
        // completed.
        add.findViewById(R.id.title_bar_item_iv).performClick();
        TestShop.waitFor("added", add::isFinishing);

        // Pausing and resuming makes the list fetch again, after which the new address brings the
        // count back to 2.
        c.pause().resume();
        TestShop.waitFor("list again", () -> rows.getAdapter().getCount() == 2);
        frame();
        TestShop.screenshot(list, "address_list");
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        list.findViewById(R.id.address_confirm_adress_btn).performClick();
        // Confirming puts the chosen row into the result intent as a parcelable "address" extra,
        // read here to check which row was picked.
        CartConfirmAdressModel picked = shadowOf(list).getResultIntent().getParcelableExtra("address");
        assertEquals("郑三", picked.consignee);
        assertEquals("221", stored(picked.addr_id).get("region_id").getAsString());
        assertEquals("13912345678", stored(picked.addr_id).get("phone_mob").getAsString());
        assertEquals(first, ((CartConfirmAdressModel) rows.getAdapter().getItem(0)).addr_id);
    }

    @Test
    public void meinAddressListsEditsAndDeletesThroughTheInsertScreen() {
        Shopper me = new Shopper(RuntimeEnvironment.getApplication());
        String id = me.address("冯四");
        me.address("陈五");
        ActivityController<MeinAddressActivity> c = Robolectric.buildActivity(MeinAddressActivity.class).setup();
        MeinAddressActivity mine = c.get();
        ListView rows = mine.findViewById(R.id.address_mein_lv);
        TestShop.waitFor("addresses", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        AddressInsertActivity edit = Robolectric.buildActivity(AddressInsertActivity.class, next(mine)).setup().get();
        assertEquals("冯四", text(edit.getWindow().getDecorView(), R.id.address_update_name_et));
        type(edit, R.id.address_update_name_et, "冯四四");
        edit.findViewById(R.id.title_bar_item_iv).performClick();
        TestShop.waitFor("edited", edit::isFinishing);
        assertEquals("冯四四", stored(id).get("consignee").getAsString());
        assertEquals("112", stored(id).get("region_id").getAsString());

        // A full stop and restart makes the list fetch again. The wait checks both the count and
        // the edited name in row 0, so it passes only on the reloaded data.
        c.pause().stop().restart().resume();
        TestShop.waitFor("reloaded", () -> rows.getAdapter().getCount() == 2 && ((CartConfirmAdressModel) rows.getAdapter().getItem(0)).consignee.equals("冯四四"));
        frame();
        TestShop.screenshot(mine, "mein_address");
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        AddressInsertActivity drop = Robolectric.buildActivity(AddressInsertActivity.class, next(mine)).setup().get();
        drop.findViewById(R.id.address_update_delete_tv).performClick();
        TestShop.waitFor("deleted", drop::isFinishing);
        assertNull(stored(id));
        // Tapping add starts the insert screen with no extras at all, unlike a row tap, whose
        // intent fills the form.
        mine.findViewById(R.id.add_address_tv).performClick();
        assertEquals(null, next(mine).getExtras());
    }

    @Test
    public void addressUpdateChangesTheCityAndDeletes() {
        Shopper me = new Shopper(RuntimeEnvironment.getApplication());
        String id = me.address("褚六");
        AddressModel addr = new Gson().fromJson(stored(id), AddressModel.class);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), AddressUpdateActivity.class).putExtra("address", addr);
        AddressUpdateActivity a = Robolectric.buildActivity(AddressUpdateActivity.class, in).setup().get();
        type(a, R.id.address_update_name_et, "褚小六");   // typed before the region lists come in
        pickRegion(a, false);
        type(a, R.id.address_update_phone_et, "13700000000");
        TestShop.screenshot(a, "address_update");
        a.findViewById(R.id.title_bar_item_iv).performClick();
        TestShop.waitFor("saved", a::isFinishing);
        // Without districts, the stored region name is the province and the city joined by a tab.
        assertEquals("广东\t广州市", stored(id).get("region_name").getAsString());
        assertEquals("13700000000", stored(id).get("phone_mob").getAsString());
        assertEquals("褚小六", stored(id).get("consignee").getAsString());

        // The second screen is built from the same intent, and the assertion below shows that its
        // delete removes the record just edited.
        AddressUpdateActivity b = Robolectric.buildActivity(AddressUpdateActivity.class, in).setup().get();
        b.findViewById(R.id.address_update_delete_tv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestShop.waitFor("deleted", b::isFinishing);
        assertNull(stored(id));
    }

    @Test
    public void emptyNameAndNoPickAreRefused() {
        // One seeded address gives the list a row, so the refusal below comes from nothing being
        // picked rather than from an empty list.
        new Shopper(RuntimeEnvironment.getApplication()).address("卫七");
        AddressInsertActivity add = Robolectric.buildActivity(AddressInsertActivity.class).setup().get();
        type(add, R.id.address_update_phone_et, "13912345678");
        type(add, R.id.address_update_zipcode_et, "100080");
        type(add, R.id.address_update_detail_et, "一号");
        add.findViewById(R.id.title_bar_item_iv).performClick();
        assertEquals("姓名不能为空", ((TextView) add.findViewById(R.id.address_update_name_et)).getError().toString());
        assertEquals(false, add.isFinishing());
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        TestShop.waitFor("addresses", () -> ((ListView) list.findViewById(R.id.address_list_lv)).getAdapter().getCount() == 1);
        list.findViewById(R.id.address_confirm_adress_btn).performClick();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        assertEquals(false, list.isFinishing());
    }
}
