/*
 * Exercises the sign-in screen: name and password, the empty and wrong password refusals, the SMS
 * phone check for a user without a phone, the sign_in_wx_iv button, and the web login whose token
 * is traded for a session. Each test starts from a freshly built SigninActivity with the stored
 * user cleared, and creates its users on the test server with Members.add. Success is judged by
 * signedInAs, which waits for the activity to finish and then compares the stored user id with the
 * server record.
 */
package com.alritro.lvyoumall.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.ui.activity.SigninActivity;
import com.alritro.lvyoumall.ui.activity.WebActivity;
import com.alritro.machao.common.login.SignAnt;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopstub.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class SigninTest {
    private SigninActivity a;

    @Before
    public void open() {
        TestShop.server();
        a = Robolectric.buildActivity(SigninActivity.class).setup().get();
        // Clears any user an earlier test left signed in, so every test starts signed out.
        SignAnt.getInstance(a).clearUser();
    }

    private void type(int id, String text) {
        Members.type(a, id, text);
    }

    /**
     * A finishing activity is the sign that sign-in succeeded; the stored id must then match the
     * server user's user_id.
     */
    private void signedInAs(JsonObject u) {
        TestShop.waitFor("sign-in", a::isFinishing);
        assertEquals(u.get("user_id").getAsString(), SignAnt.getInstance(a).getId());
    }

    @Test
    public void signsInWithNameAndPassword() {
        JsonObject u = Members.add(Members.phone());
        type(R.id.email, u.get("user_name").getAsString());
        // Sign-in succeeds with this password, so the test relies on Members.add giving new users
        // "123456".
        type(R.id.password, "123456");
        TestShop.screenshot(a, "signin");
        // The wrapper records whether the login request came over TLS and then calls the replaced
        // handler, which on() returned, so the login is still answered.
        boolean[] secure = new boolean[1];
        ShopServer.Call[] login = new ShopServer.Call[1];
        login[0] = TestShop.server().on("member/login", r -> {
            secure[0] = r.secure;
            return login[0].run(r);
        });
        try {
            a.findViewById(R.id.email_sign_in_button).performClick();
            signedInAs(u);
        } finally {
            // Puts the replaced login handler back whether or not sign-in succeeded.
            TestShop.server().on("member/login", login[0]);
        }
        assertTrue("login over TLS", secure[0]);
        // The token kept by SignAnt must be the one the app then sent to member/info.
        assertEquals(TestShop.server().lastParams("member/info").get("token"), SignAnt.getInstance(a).getToken());
    }

    @Test
    public void emptyOrWrongPasswordKeepsTheUserOut() {
        type(R.id.email, "test");
        a.findViewById(R.id.email_sign_in_button).performClick();
        // An empty password is refused locally with an error on the field, before any request is
        // sent.
        assertEquals("此处不能为空", String.valueOf(((EditText) a.findViewById(R.id.password)).getError()));
        type(R.id.password, "654321");
        a.findViewById(R.id.email_sign_in_button).performClick();
        // A wrong password reaches the server; its refusal arrives later as a toast, so the test
        // polls for it.
        TestShop.waitFor("refusal", () -> "用户名或密码错误".equals(Members.toast()));
        assertFalse(a.isFinishing());
        assertFalse(SignAnt.getInstance(a).isLogin());
    }

    @Test
    public void userWithoutPhoneVerifiesOneBySms() {
        // An empty phone gives a user without a phone, whose login is answered with the phone
        // check panel instead of a session.
        JsonObject u = Members.add("");
        String phone = Members.phone();
        type(R.id.email, u.get("user_name").getAsString());
        type(R.id.password, "123456");
        a.findViewById(R.id.email_sign_in_button).performClick();
        View verify = a.findViewById(R.id.linear_verify);
        TestShop.waitFor("phone check", () -> verify.getVisibility() == View.VISIBLE);
        // With the phone and code fields still empty, the second click is refused by a toast
        // without a request.
        a.findViewById(R.id.email_sign_in_button).performClick();
        assertEquals("手机号和验证码不能为空", Members.toast());
        type(R.id.verify_phone, phone);
        a.findViewById(R.id.verify_get_code).performClick();
        // The server keeps the last SMS code per phone; once one exists, the code request has been
        // handled.
        TestShop.waitFor("code", () -> TestShop.server().lastSmsCode(phone) != null);
        type(R.id.verify_code, TestShop.server().lastSmsCode(phone));
        TestShop.screenshot(a, "signin_verify");
        a.findViewById(R.id.email_sign_in_button).performClick();
        signedInAs(u);
        // u is checked after sign-in and now carries the verified phone, so it reflects the
        // server's stored user.
        assertEquals(phone, u.get("phone").getAsString());
    }

    @Test
    public void weixinSignInCancelledByTheStandInLeavesTheForm() {
        a.findViewById(R.id.sign_in_wx_iv).performClick();
        TestShop.waitFor("idle", () -> true);
        // No member/new_bind request means the flow stopped before any binding.
        assertNull(TestShop.server().lastParams("member/new_bind"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.sign_in_wx_iv).getVisibility());
        assertFalse(a.isFinishing());
        assertFalse(SignAnt.getInstance(a).isLogin());
    }

    @Test
    public void yogerWebLoginTradesItsTokenForASession() {
        JsonObject u = Members.add(Members.phone());
        // The server's login gives the token the web page would hand over for this user.
        String webToken = TestShop.server().login(u.get("user_name").getAsString());
        a.findViewById(R.id.sign_in_wx_yoger).performClick();
        // The button starts WebActivity for a result; its intent is replayed into a real
        // WebActivity.
        Intent toWeb = shadowOf(a).getNextStartedActivityForResult().intent;
        WebActivity web = Robolectric.buildActivity(WebActivity.class, toWeb).setup().get();
        WebView wv = web.findViewById(R.id.activity_comment_content_wv);
        // Feeding the success URL to the web view client plays the page's redirect after the web
        // login; the client must then finish the activity with a result.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://www.shop.example/index.php?pf=m&app=member"
                + "&act=Social_Login_ok&user_id=" + u.get("user_id").getAsString() + "&token=" + webToken);
        assertTrue(web.isFinishing());
        // Hands the web activity's result back to the sign-in screen, as the system would.
        shadowOf(a).receiveResult(toWeb, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        signedInAs(u);
        // The token exchange call must carry the web token unchanged.
        assertEquals(webToken, TestShop.server().lastParams("member/Yoger_Socialize_Login_Token").get("token"));
    }
}
