/*
 * Walks the three-step sign-up: phone and image captcha, then an SMS code with a resend countdown,
 * then a password, and checks the refusals at each step. open() reaches SignupActivity the way a
 * user does, through the sign-in screen's link, and keeps that intent so the result can be handed
 * back to the sign-in screen at the end. The captchas and SMS codes are read back from the server
 * with lastCaptcha and lastSmsCode, keyed by DEVICE and by phone.
 */
package com.alritro.lvyoumall.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritro.lvyoumall.AppStart;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.ui.activity.RootActivity;
import com.alritro.lvyoumall.ui.activity.SigninActivity;
import com.alritro.lvyoumall.ui.activity.SignupActivity;
import com.alritro.machao.common.login.SignAnt;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopstub.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class SignupTest {
    /**
     * Set as the IMEI in open(); lastCaptcha is looked up with the same value, since captchas are
     * kept per device.
     */
    private static final String DEVICE = "860000000000919";
    private final ShopServer server = TestShop.server();
    private SigninActivity signin;
    private Intent toSignup;
    private SignupActivity a;
    /**
     * Field initialisers run for each test instance, so each test draws its own phone from
     * Members.phone.
     */
    private final String phone = Members.phone();

    /** Sign-up as reached from the sign-in screen's link, on a phone of IMEI DEVICE started at the root screen. */
    @Before
    public void open() {
        AppStart.imei(DEVICE);
        Robolectric.buildActivity(RootActivity.class).setup();
        signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
        SignAnt.getInstance(signin).clearUser();
        signin.findViewById(R.id.sign_in_signup_tv).performClick();
        toSignup = shadowOf(signin).getNextStartedActivityForResult().intent;
        a = Robolectric.buildActivity(SignupActivity.class, toSignup).setup().get();
        // Typing the captcha only makes sense once the image for DEVICE has arrived.
        captchaShown();
    }

    /** Waits until the captcha image has come and shows (its loading placeholder is no bitmap). */
    private void captchaShown() {
        ImageView captcha = a.findViewById(R.id.ivCodeImage);
        // The width check expects the server's captcha image to be 120 pixels wide.
        TestShop.waitFor("captcha image", () -> captcha.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) captcha.getDrawable()).getBitmap().getWidth() == 120);
    }

    private void type(int id, String text) {
        Members.type(a, id, text);
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    private void toStep2() {
        type(R.id.etPhone, phone);
        // The image code is the one the server last issued for DEVICE.
        type(R.id.etImageCode, server.lastCaptcha(DEVICE));
        click(R.id.tvNextStep);
        // The SMS code field exists only after the server accepts step 1, so the test polls for
        // it.
        TestShop.waitFor("step 2", () -> a.findViewById(R.id.etSmsCode) != null);
    }

    @Test
    public void signsUpWithCaptchaSmsAndPassword() {
        type(R.id.etPhone, phone);
        TestShop.screenshot(a, "signup_step1");
        toStep2();
        String first = server.lastSmsCode(phone);
        TextView resend = a.findViewById(R.id.tvSendSmsCode);
        // Right after step 1 sends the first code, the resend view is disabled while its countdown
        // runs.
        assertFalse(resend.isEnabled());
        // Advancing the main looper by 61 seconds runs the countdown out, after which the view
        // shows the resend text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新发送", resend.getText().toString());
        resend.performClick();
        // The resent code must differ from the first; the countdown then starts again and disables
        // the view.
        TestShop.waitFor("new code", () -> !first.equals(server.lastSmsCode(phone)));
        TestShop.waitFor("countdown", () -> !resend.isEnabled());
        type(R.id.etSmsCode, server.lastSmsCode(phone));
        TestShop.screenshot(a, "signup_step2");
        click(R.id.tvNextStep);
        TestShop.waitFor("step 3", () -> a.findViewById(R.id.etPassword) != null);
        type(R.id.etPassword, "abc123");
        TestShop.screenshot(a, "signup_step3");
        click(R.id.tvSignup);
        TestShop.waitFor("sign-up", a::isFinishing);
        // RESULT_OK is what the sign-in screen receives next; handing it over must finish that
        // screen too.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JsonObject u = Members.user("phone", phone);
        // The server keeps the password exactly as typed on step 3.
        assertEquals("abc123", u.get("password").getAsString());
        assertEquals(u.get("user_id").getAsString(), SignAnt.getInstance(a).getId());
        shadowOf(signin).receiveResult(toSignup, Activity.RESULT_OK, null);
        assertTrue(signin.isFinishing());
    }

    @Test
    public void wrongCaptchaCodeOrShortPasswordStopsTheStep() {
        type(R.id.etPhone, phone);
        // "0" is expected to be refused as a wrong image code.
        type(R.id.etImageCode, "0");
        click(R.id.tvNextStep);
        TestShop.waitFor("refusal", () -> "图片验证码错误".equals(Members.toast()));
        // After a refusal a new captcha loads, so the test waits for it before toStep2 reads
        // lastCaptcha.
        captchaShown();
        assertNotNull(a.findViewById(R.id.etImageCode));
        toStep2();
        // Appending a digit gives a code that cannot equal the issued one.
        type(R.id.etSmsCode, server.lastSmsCode(phone) + "0");
        click(R.id.tvNextStep);
        TestShop.waitFor("refusal", () -> "验证码错误".equals(Members.toast()));
        assertNotNull(a.findViewById(R.id.etSmsCode));
        type(R.id.etSmsCode, server.lastSmsCode(phone));
        click(R.id.tvNextStep);
        TestShop.waitFor("step 3", () -> a.findViewById(R.id.etPassword) != null);
        // Five characters are one short of the 6 to 20 range, so the password is refused locally,
        // the activity stays open and no user is created.
        type(R.id.etPassword, "abc12");
        click(R.id.tvSignup);
        assertEquals("请设置为 6 - 20 位字符", Members.toast());
        assertFalse(a.isFinishing());
        assertNull(Members.user("phone", phone));
    }
}
