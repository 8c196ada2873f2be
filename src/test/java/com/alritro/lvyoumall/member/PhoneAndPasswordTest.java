/*
 * Robolectric tests of phone binding, forgotten-password reset and the two-step password change,
 * run against the shared stub server. Each test adds its own member through Members and reads the
 * SMS code the server records for a phone by polling in codeFor. Before each test, the handler for
 * member/changepwd is wrapped so that it records the request method and then delegates to the
 * handler it replaced; the After step registers that handler again so later tests get it back
 * unwrapped. Assertions check both the screen (field errors, toasts, finishing) and the user's
 * JSON on the server.
 */
package com.alritro.lvyoumall.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.ui.activity.PasswordUpdateActivity;
import com.alritro.lvyoumall.ui.activity.PhoneBindActivity;
import com.alritro.lvyoumall.ui.activity.SigninActivity;
import com.alritro.lvyoumall.ui.activity.UpdatePawssWord;
import com.alritro.machao.common.login.SignAnt;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import shopstub.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneAndPasswordTest {
    /**
     * JUnit makes a new instance for each test, so these are read afresh every time.
     */
    private final ShopServer server = TestShop.server();
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * String.valueOf turns a missing error into "null", so a field with no error fails the
     * comparison instead of throwing.
     */
    private static String error(Activity a, int id) {
        return String.valueOf(((EditText) a.findViewById(id)).getError());
    }

    /** The method of the last password change; the password must not go in the URL. */
    private final String[] passwordSentBy = new String[1];
    /**
     * Holds the handler on returned when the wrapper was installed: the wrapper delegates to it
     * and restoreThePasswordChange registers it again.
     */
    private ShopServer.Call changePassword;

    @Before
    public void noteHowThePasswordIsSent() {
        // The lambda reads the field only when a request comes in, after the assignment has
        // finished, so it reaches the previous handler and not itself; passwordSentBy is a
        // one-element array so the lambda can write to it.
        changePassword = server.on("member/changepwd", r -> {
            passwordSentBy[0] = r.method;
            return changePassword.run(r);
        });
    }

    @After
    public void restoreThePasswordChange() {
        server.on("member/changepwd", changePassword);
    }

    /**
     * The code is sent only after the app's request reaches the server, so it is awaited and then
     * read again once present.
     */
    private String codeFor(String phone) {
        TestShop.waitFor("code", () -> server.lastSmsCode(phone) != null);
        return server.lastSmsCode(phone);
    }

    /**
     * The device line number carries the +86 prefix and the field must show the bare number, for
     * example "+8613700000005" shown as "13700000005".
     */
    @Test
    public void bindsThePhoneOfTheDeviceBySms() {
        JsonObject u = Members.add("");
        Members.signIn(app, u);
        String phone = Members.phone();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+86" + phone);
        PhoneBindActivity a = Robolectric.buildActivity(PhoneBindActivity.class).setup().get();
        assertEquals(phone, Members.text(a, R.id.mobile_et));
        a.findViewById(R.id.code_btn).performClick();
        Members.type(a, R.id.code_et, codeFor(phone));
        TestShop.screenshot(a, "phone_bind");
        a.findViewById(R.id.bind_btn).performClick();
        // u is the object added to the server's users array, so the bound phone shows up in u once
        // the activity finishes with RESULT_OK.
        TestShop.waitFor("bound", a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(phone, u.get("phone").getAsString());
    }

    /**
     * Binding without a code must be refused with an error on the code field; once the login is
     * cleared, asking for a code must show the login prompt and leave the server with no code for
     * that phone.
     */
    @Test
    public void bindingAsksForCodeAndLogin() {
        Members.signIn(app, Members.add(""));
        PhoneBindActivity a = Robolectric.buildActivity(PhoneBindActivity.class).setup().get();
        String phone = Members.phone();
        Members.type(a, R.id.mobile_et, phone);
        a.findViewById(R.id.bind_btn).performClick();
        assertEquals("验证码不能为空", error(a, R.id.code_et));
        SignAnt.getInstance(a).clearUser();
        a.findViewById(R.id.code_btn).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还没有登录，请先登录", shadowOf(prompt).getMessage().toString());
        assertNull(server.lastSmsCode(phone));
    }

    /**
     * The reset screen is reached through the sign-in screen's link and built from that intent by
     * Members.next; after the reset, the user's id in SignAnt shows that the reset also signed the
     * member in.
     */
    @Test
    public void forgottenPasswordIsResetBySms() throws Exception {
        String phone = Members.phone();
        JsonObject u = Members.add(phone);
        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
        signin.findViewById(R.id.tv_password_forgot).performClick();
        Activity a = Members.next(signin);
        Members.type(a, R.id.sign_up_phone_no_et, phone);
        a.findViewById(R.id.sign_up_get_code_tv).performClick();
        Members.type(a, R.id.sign_up_code_et, codeFor(phone));
        Members.type(a, R.id.sign_up_user_password_et, "newpass1");
        TestShop.screenshot(a, "password_forgot");
        a.findViewById(R.id.sign_up_btn).performClick();
        TestShop.waitFor("reset", a::isFinishing);
        assertEquals("POST", passwordSentBy[0]);
        assertEquals("newpass1", u.get("password").getAsString());
        assertEquals(u.get("user_id").getAsString(), SignAnt.getInstance(a).getId());
    }

    /**
     * The wrong code is the real code with a 0 appended, so it can never match; the server's
     * refusal must leave the screen open and the password at Members.add's 123456.
     */
    @Test
    public void forgottenPasswordNeedsTheRightCode() {
        String phone = Members.phone();
        JsonObject u = Members.add(phone);
        PasswordUpdateActivity a = Robolectric.buildActivity(PasswordUpdateActivity.class).setup().get();
        Members.type(a, R.id.sign_up_phone_no_et, phone);
        Members.type(a, R.id.sign_up_user_password_et, "newpass1");
        a.findViewById(R.id.sign_up_btn).performClick();
        assertEquals("验证码不能为空", error(a, R.id.sign_up_code_et));
        a.findViewById(R.id.sign_up_get_code_tv).performClick();
        Members.type(a, R.id.sign_up_code_et, codeFor(phone) + "0");
        a.findViewById(R.id.sign_up_btn).performClick();
        TestShop.waitFor("refusal", () -> "验证码错误".equals(Members.toast()));
        assertFalse(a.isFinishing());
        assertEquals("123456", u.get("password").getAsString());
    }

    /**
     * Step one checks the SMS code for the phone passed in the intent, with the phone field
     * disabled, then finishes and starts step two with the same phone; step two must refuse a
     * confirmation that differs before it sends the matching pair.
     */
    @Test
    public void changesPasswordInTwoSteps() throws Exception {
        String phone = Members.phone();
        JsonObject u = Members.add(phone);
        Members.signIn(app, u);
        String oldToken = SignAnt.getInstance(app).getToken();
        UpdatePawssWord a = Robolectric.buildActivity(UpdatePawssWord.class,
                new Intent(app, UpdatePawssWord.class).putExtra("phone", phone)).setup().get();
        assertFalse(a.findViewById(R.id.sign_up_phone_no_et).isEnabled());
        a.findViewById(R.id.sign_up_get_code_tv).performClick();
        Members.type(a, R.id.sign_up_code_et, codeFor(phone));
        TestShop.screenshot(a, "password_change_1");
        a.findViewById(R.id.sign_up_next).performClick();
        TestShop.waitFor("step 2", a::isFinishing);
        Activity b = Members.next(a);
        assertEquals(phone, b.getIntent().getStringExtra("phone"));
        Members.type(b, R.id.et_new_password, "secret99");
        Members.type(b, R.id.et_confirm_new_password, "secret98");
        b.findViewById(R.id.bt_ok).performClick();
        assertEquals("两次输入的密码不一致", Members.toast());
        Members.type(b, R.id.et_confirm_new_password, "secret99");
        TestShop.screenshot(b, "password_change_2");
        b.findViewById(R.id.bt_ok).performClick();
        TestShop.waitFor("changed", b::isFinishing);
        assertEquals("POST", passwordSentBy[0]);
        assertEquals("修改密码成功", Members.toast());
        assertEquals("secret99", u.get("password").getAsString());
        // A new token that still counts as logged in means the app signed in again after the
        // change instead of clearing the login.
        assertNotEquals(oldToken, SignAnt.getInstance(app).getToken());
        assertTrue(SignAnt.getInstance(app).isLogin());
    }
}
