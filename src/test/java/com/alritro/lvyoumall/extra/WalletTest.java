/*
 * One Robolectric walk through the balance screen with the seeded user: balance and movements, a
 * top-up, then the recharge records, where one record is edited and another cancelled. The top-up
 * screens replace views inside the same activity, so each step waits for a view id belonging to
 * the next screen. The new recharge row is read straight from the server's recharges array and
 * checked field by field. The test puts the changed rows back at its end.
 */
package com.alritro.lvyoumall.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.ui.activity.MeinBalanceActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /** Balance and movements; a top-up (an empty amount refused, the payment stand-in leaves it unpaid); the record: edit one, cancel one. */
    @Test
    public void balanceTopUpAndRecords() throws Exception {
        Sign.in("test");
        JsonArray recharges = TestShop.server().data("wallet").getAsJsonObject().getAsJsonArray("recharges");
        MeinBalanceActivity a = Robolectric.buildActivity(MeinBalanceActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.balance_list);
        // The movements list counts one further position plus two rows.
        TestShop.waitFor("balance", () -> Sign.text(a, R.id.text_balance).equals("100.00") && lv.getAdapter().getCount() == 1 + 2);
        Sign.layout(a);
        TestShop.screenshot(a, "wallet_balance");

        a.findViewById(R.id.text_top_up).performClick();
        TestShop.waitFor("top up", () -> a.findViewById(R.id.top_up_edit) != null);
        a.findViewById(R.id.top_up_tv_online).performClick();
        // Online payment with no amount is refused before any request is sent.
        assertEquals("金额不能为空", Sign.toast());
        ((EditText) a.findViewById(R.id.top_up_edit)).setText("30");
        TestShop.screenshot(a, "wallet_top_up");
        a.findViewById(R.id.top_up_tv_online).performClick();
        // Waits until the pay request has gone out; lastParams is null before then.
        TestShop.waitFor("pay string", () -> TestShop.server().lastParams("/newpay/gotopay_money") != null);
        // The new recharge is appended last, and its id is what the pay request sent as ids.
        JsonObject t = recharges.get(recharges.size() - 1).getAsJsonObject();
        assertEquals(t.get("id").getAsString(), TestShop.server().lastParams("/newpay/gotopay_money").get("ids"));
        // The amount 30 is stored as 30.00, and status 1 shows the recharge stays unpaid after the
        // pay request.
        assertEquals("30.00/1/1", t.get("money").getAsString() + "/" + t.get("payment_id").getAsString() + "/" + t.get("status").getAsInt());
        // app_time is stored to the minute in Shanghai time; parsing it in that zone and requiring
        // it to be under 300_000 ms (five minutes) before now checks that it was stamped at the
        // top-up.
        SimpleDateFormat at = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        at.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        assertTrue(System.currentTimeMillis() - at.parse(t.get("app_time").getAsString()).getTime() < 300_000);

        // Back returns to the balance view within the same activity.
        a.onBackPressed();
        TestShop.waitFor("balance again", () -> a.findViewById(R.id.title_top_up) != null);
        a.findViewById(R.id.title_top_up).performClick();
        // Three records: the two seeded ones plus the new one.
        TestShop.waitFor("records", () -> a.findViewById(R.id.tp_record_list) != null
                && ((ListView) a.findViewById(R.id.tp_record_list)).getAdapter().getCount() == 3);
        ListView rec = a.findViewById(R.id.tp_record_list);
        Sign.layout(a);
        TestShop.screenshot(a, "wallet_records");
        // Child 2 is the new 30.00 record, and editing it opens the top-up form filled with its
        // amount.
        rec.getChildAt(2).findViewById(R.id.linear_record_edit).performClick();
        TestShop.waitFor("edit", () -> a.findViewById(R.id.top_up_edit) != null);
        assertEquals("30.00", ((EditText) a.findViewById(R.id.top_up_edit)).getText().toString());
        ((EditText) a.findViewById(R.id.top_up_edit)).setText("35");
        a.findViewById(R.id.top_up_rb_offline).performClick();
        // Submitting offline edits the record in place: its money becomes 35.00 and the array
        // keeps three rows.
        a.findViewById(R.id.top_up_tv_offline).performClick();
        TestShop.waitFor("edited", () -> t.get("money").getAsString().equals("35.00"));
        assertEquals(3, recharges.size());

        TestShop.waitFor("records again", () -> a.findViewById(R.id.tp_record_list) != null
                && ((ListView) a.findViewById(R.id.tp_record_list)).getAdapter().getCount() == 3);
        ListView rec2 = a.findViewById(R.id.tp_record_list);
        Sign.layout(a);
        // Cancelling child 0 drops it from the list and sets status 4 on the first recharge row.
        rec2.getChildAt(0).findViewById(R.id.linear_record_delete).performClick();
        TestShop.waitFor("cancelled", () -> rec2.getAdapter().getCount() == 2);
        assertEquals(4, recharges.get(0).getAsJsonObject().get("status").getAsInt());
        // Restores the seeded status and drops the added recharge, so the wallet data is back as
        // seeded.
        recharges.get(0).getAsJsonObject().addProperty("status", 1);
        recharges.remove(t);
    }
}
