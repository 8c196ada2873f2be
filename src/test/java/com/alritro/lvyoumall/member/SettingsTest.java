/*
 * Drives the settings screen (MoreActivity) under Robolectric against the test shop server. Each
 * test builds a fresh activity in open(), clicks its rows and checks the page, toast, dialog or
 * started activity each row leads to. TestShop.server() is called before the activity is built so
 * that the server is ready for the activity's first requests. The host-switch test flips the
 * static debug flags of MallApi and AliPayHelper, which building a new activity does not reset, so
 * productionHosts() sets both back to false after every test.
 */
package com.alritro.lvyoumall.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.app.PrefAnt;
import com.alritro.lvyoumall.ui.activity.MoreActivity;
import com.alritro.lvyoumall.ui.activity.UpatePersonalDataActivity;
import com.alritro.lvyoumall.util.alipay.AliPayHelper;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.login.SignAnt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import shopstub.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MoreActivity a;

    @Before
    public void open() {
        TestShop.server();
        a = Robolectric.buildActivity(MoreActivity.class).setup().get();
    }

    @After
    public void productionHosts() {
        MallApi.IS_DEBUG = false;
        AliPayHelper.IS_DEBUG = false;
    }

    /**
     * Clicks a row view on the settings screen and returns what Members.next gives for the
     * settings activity, which the callers use as the page that row opened.
     */
    private Activity open(int row) throws Exception {
        a.findViewById(row).performClick();
        return Members.next(a);
    }

    private static String text(Activity page, int id) {
        return Members.text(page, id);
    }

    @Test
    public void rowsOpenTheirPagesAndActions() throws Exception {
        // The version label must already be filled when setup() returns.
        assertFalse(text(a, R.id.tv_version_num).isEmpty());
        TestShop.screenshot(a, "more");
        // rows and pages are parallel arrays: rows[i] must open the page whose text the server
        // keeps under key pages[i] in its "pages" data; for example, i = 1 pairs the refund-policy
        // row with key "change".
        int[] rows = {R.id.more_about_lo, R.id.more_refund_policy_lo, R.id.more_terms_of_service_lo};
        String[] pages = {"about", "change", "service"};
        for (int i = 0; i < rows.length; i++) {
            Activity page = open(rows[i]);
            String expected = TestShop.server().data("pages").getAsJsonObject().get(pages[i]).getAsString();
            // The page text arrives asynchronously, so waitFor polls until it equals the server's
            // text instead of asserting once.
            TestShop.waitFor(pages[i], () -> expected.equals(text(page, R.id.text_tv)));
            TestShop.screenshot(page, "more_" + pages[i]);
        }
        Activity note = open(R.id.freight_risk_lo);
        assertTrue(text(note, R.id.tv_freight_risk_note).startsWith("运费险说明"));
        TestShop.screenshot(note, "more_freight_risk");
        // Clearing the cache keeps the user on this screen and reports only through a toast.
        a.findViewById(R.id.more_cache_clear_lo).performClick();
        assertEquals("缓存已清除", Members.toast());

        Activity push = open(R.id.more_cache_msg_lo);
        View toggle = push.findViewById(R.id.push_toggleButton);
        // The stored push setting is read before the click, so the test holds whichever value it
        // starts from.
        boolean on = PrefAnt.getInstance(a).getPushWitch();
        assertEquals(on, toggle.isSelected());
        toggle.performClick();
        assertEquals(!on, PrefAnt.getInstance(a).getPushWitch());
        assertEquals(!on, toggle.isSelected());
        TestShop.screenshot(push, "more_push");
        // The second click brings the stored preference back to its starting value for later
        // tests.
        toggle.performClick();
        assertEquals(on, PrefAnt.getInstance(a).getPushWitch());
    }

    @Test
    public void longPressOnAboutTogglesTheHostSwitch() throws Exception {
        // One-element arrays let the handler lambda record the request host and call the handler
        // it replaced, which on() returns; the page still gets its usual answer.
        String[] host = new String[1];
        ShopServer.Call[] about = new ShopServer.Call[1];
        about[0] = TestShop.server().on("default/pageabout", r -> {
            host[0] = r.host;
            return about[0].run(r);
        });
        try {
            // A long press on the about row shows the hidden debug panel; performLongClick returns
            // true only if a listener consumed it.
            assertTrue(a.findViewById(R.id.more_about_lo).performLongClick());
            assertEquals(View.VISIBLE, a.findViewById(R.id.debug_ll).getVisibility());
            // One switch sets both the mall and the payment debug flags together, as the next line
            // checks.
            a.findViewById(R.id.debug_sw).performClick();
            assertTrue(MallApi.IS_DEBUG && AliPayHelper.IS_DEBUG);
            Activity dev = open(R.id.more_about_lo);
            TestShop.waitFor("about from the dev host", () -> !text(dev, R.id.text_tv).isEmpty());
            // The host captured by the wrapper shows the about request went to the dev host while
            // the switch was on.
            assertEquals("www.shop-dev.example", host[0]);
            a.findViewById(R.id.debug_sw).performClick();
            assertFalse(MallApi.IS_DEBUG || AliPayHelper.IS_DEBUG);
            Activity live = open(R.id.more_about_lo);
            TestShop.waitFor("about from the live host", () -> !text(live, R.id.text_tv).isEmpty());
            assertEquals("www.shop.example", host[0]);
            // A second long press hides the debug panel again.
            assertTrue(a.findViewById(R.id.more_about_lo).performLongClick());
            assertEquals(View.GONE, a.findViewById(R.id.debug_ll).getVisibility());
        } finally {
            // Puts the replaced handler back even when an assertion fails, so the wrapper does not
            // stay on the shared server.
            TestShop.server().on("default/pageabout", about[0]);
        }
    }

    @Test
    public void passwordRowOpensTheProfileOnlyWhenSignedIn() {
        // Starts signed out, so the first click must be refused.
        SignAnt.getInstance(a).clearUser();
        a.findViewById(R.id.more_password_update_lo).performClick();
        // When signed out, the refusal comes as an alert dialog and no activity is started.
        assertEquals("您还没有登录，请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Members.signIn(a, Members.add(Members.phone()));
        a.findViewById(R.id.more_password_update_lo).performClick();
        // Once signed in, the same row starts the personal data activity.
        assertEquals(UpatePersonalDataActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
