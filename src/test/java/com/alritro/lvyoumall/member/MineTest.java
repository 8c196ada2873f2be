/*
 * Robolectric tests of the Mine tab in the app's root shell, run against the shared stub server
 * with a member made by Members. openMineTab builds RootActivity, taps the fifth tab and stores
 * the activity in root, which text and opened then read, so every test must call it before either
 * helper. The first test waits for the member's data to fill the tab, then checks that each row
 * starts its own screen. The second signs out from the tab and checks that a guarded row then
 * prompts for login.
 */
package com.alritro.lvyoumall.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.alritro.lvyoumall.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.ui.activity.RootActivity;
import com.alritro.lvyoumall.ui.activity.SigninActivity;
import com.alritro.machao.common.login.SignAnt;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Null until openMineTab runs; each test builds its own shell.
     */
    private RootActivity root;

    /** The app's shell with the Mine tab tapped. */
    private void openMineTab() {
        // setup() takes the activity through create, start and resume, so the tab host exists
        // before it is clicked.
        root = Robolectric.buildActivity(RootActivity.class).setup().get();
        FragmentTabHost host = root.findViewById(R.id.root_tab_host);
        // Tab index 4 is the fifth tab; the wait keeps the test from reading the tab's views
        // before its layout is in the view tree.
        host.getTabWidget().getChildTabViewAt(4).performClick();
        TestShop.waitFor("mine tab", () -> root.findViewById(R.id.mine_user_lo) != null);
    }

    private String text(int id) {
        return Members.text(root, id);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only what its own
     * click started; a click that starts nothing fails with a NullPointerException rather than an
     * assertion message.
     */
    private String opened(int id) {
        root.findViewById(id).performClick();
        return shadowOf(root).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheMemberAndLinksToEachScreen() {
        TestShop.server();
        JsonObject u = Members.add(Members.phone());
        Members.signIn(RuntimeEnvironment.getApplication(), u);
        openMineTab();
        // Member data arrives from the server after the tab opens, so the name is awaited first;
        // balance and points then use the values Members.add set, for example member 3 gives money
        // "3.50" and credits "30".
        TestShop.waitFor("member info", () -> text(R.id.mine_user_name_tv).equals(u.get("user_name").getAsString()));
        assertEquals("余额：￥" + u.get("money").getAsString(), text(R.id.mine_user_balance_tv));
        assertEquals("积分：" + u.get("credits").getAsString(), text(R.id.mine_user_points_tv));
        assertEquals(View.GONE, root.findViewById(R.id.mine_signin_tv).getVisibility());
        // Phone and avatar fill in on their own schedules, so each has its own wait.
        TestShop.waitFor("telephone", () -> !text(R.id.tv_phone_num).isEmpty());
        TestShop.waitFor("avatar", () -> ((SimpleDraweeView) root.findViewById(R.id.mine_avatar_iv)).getHierarchy().hasImage());
        Members.shot(root, "mine");
        // ids and screens are paired by position: ids[i] must open screens[i], so adding a row
        // means adding to both arrays at the same index.
        int[] ids = {R.id.mine_order_lo, R.id.mine_coupon_groupbuy_em, R.id.mine_fav_ba, R.id.mine_coupon_lo,
                R.id.mine_coupon_groupbuy_lo, R.id.mine_fav_lo, R.id.mine_address_lo, R.id.mine_zunlv_lo,
                R.id.mine_more_lo, R.id.mine_user_lo};
        String[] screens = {"OrderListActivity", "MeinEstimateActivity", "MeinBalanceActivity", "VoucherListActivity",
                "GroupbuyCouponListActivity", "GoodsListOfUserCollection", "MeinAddressActivity", "ZunlvTeamListActivity",
                "MoreActivity", "UpatePersonalDataActivity"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals("com.alritro.lvyoumall.ui.activity." + screens[i], opened(ids[i]));
        }
        // The customer-service row starts a dial intent; the endsWith check fails when the number
        // in the URI is the text "null", which string concatenation of a missing number would
        // produce.
        root.findViewById(R.id.rl_custom_service).performClick();
        Intent dial = shadowOf(root).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertFalse(dial.getData().toString().endsWith("null"));
    }

    @Test
    public void signOutShowsTheSignInLinkAndLinksAskForLogin() {
        TestShop.server();
        Members.signIn(RuntimeEnvironment.getApplication(), Members.add(Members.phone()));
        openMineTab();
        TestShop.waitFor("member info", () -> !text(R.id.mine_user_name_tv).isEmpty());
        // Sign-out is done from the tab itself, and the wait below ends when the sign-in link
        // becomes visible again.
        root.findViewById(R.id.mine_more_signout_lo).performClick();
        TestShop.waitFor("sign-out", () -> root.findViewById(R.id.mine_signin_tv).getVisibility() == View.VISIBLE);
        assertEquals("退出成功", Members.toast());
        assertFalse(SignAnt.getInstance(root).isLogin());
        assertEquals(View.GONE, root.findViewById(R.id.mine_user_lo).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.mine_more_signout_lo).getVisibility());

        // Signed out, the order row shows a dialog instead of starting a screen; the cast assumes
        // the latest dialog is an AlertDialog.
        root.findViewById(R.id.mine_order_lo).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets work posted by the button click finish before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SigninActivity.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
        assertEquals(SigninActivity.class.getName(), opened(R.id.mine_signin_tv));
    }
}
