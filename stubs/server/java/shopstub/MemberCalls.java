// Stand-in shop server (no real server can be had): the member calls of sign-in, sign-up, phone binding, password
// change, the profile (my_info) and the settings pages, answered the way the app's parsing code reads them.
package shopstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static shopstub.ShopServer.fail;
import static shopstub.ShopServer.ok;
import static shopstub.ShopServer.str;

final class MemberCalls {
    /** Phones whose SMS code was checked (sms_ck) and not yet used. */
    static final Set<String> CHECKED = ConcurrentHashMap.newKeySet();

    private MemberCalls() {
    }

    static void register(ShopServer s) {
        s.on("member/phone_sms", MemberCalls::phoneSms);
        s.on("member/Yoger_Socialize_Login_Token", MemberCalls::yogerLogin);
        s.on("member/get_captcha", MemberCalls::captcha);
        s.on("member/check_captcha", r -> r.p("captcha").equals(r.s.lastCaptcha(r.p("device_token")))
                ? ok(new JsonObject()) : fail("图片验证码错误"));
        s.on("member/sms_ck", MemberCalls::smsCheck);
        s.on("member/phone_register", MemberCalls::register);
        s.on("member/phone_act", r -> r.user() == null ? fail("请先登录") : phoneSms(r));
        s.on("member/phone_active", MemberCalls::bindPhone);
        s.on("member/findpwd", MemberCalls::findPassword);
        s.on("member/changepwd", MemberCalls::changePassword);
    }

    /** Binds no to the signed-in user with the code texted to it. */
    static JsonElement bindPhone(ShopServer.Req r) {
        JsonObject u = r.user();
        if (u == null) return fail("请先登录");
        if (r.s.find("users", "phone", r.p("no")) != null) return fail("该手机号已被注册");
        if (!r.s.checkSmsCode(r.p("no"), r.p("code"))) return fail("验证码错误");
        u.addProperty("phone", r.p("no"));
        return ok(new JsonObject());
    }

    /** Texts a code to the phone of an account, for a new password. */
    static JsonElement findPassword(ShopServer.Req r) {
        if (r.s.find("users", "phone", r.p("no")) == null) return fail("该手机号未注册");
        r.s.issueSmsCode(r.p("no"));
        return ok(new JsonObject());
    }

    /** Sets password pwd on the account of phone no once its code was checked, and signs it in anew. */
    static JsonElement changePassword(ShopServer.Req r) {
        JsonObject u = r.s.find("users", "phone", r.p("no"));
        if (u == null || !CHECKED.remove(r.p("no"))) return fail("请先验证手机号");
        u.addProperty("password", r.p("pwd"));
        return ok(HomeCalls.userModel(u, r.s.newToken(u)));
    }

    /** A new captcha for device_token, answered as a PNG of its text. */
    static JsonElement captcha(ShopServer.Req r) throws IOException {
        BufferedImage im = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 40);
        g.setColor(Color.BLUE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        g.drawString(r.s.issueCaptcha(r.p("device_token")), 24, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        r.png = out.toByteArray();
        return null;
    }

    /** The code last texted to no; a right one marks the phone as checked for one register or password change. */
    static JsonElement smsCheck(ShopServer.Req r) {
        if (!r.s.checkSmsCode(r.p("no"), r.p("code"))) return fail("验证码错误");
        CHECKED.add(r.p("no"));
        return ok(new JsonObject());
    }

    /** A new account named after its checked phone no, password pwd. */
    static JsonElement register(ShopServer.Req r) {
        ShopServer s = r.s;
        String no = r.p("no");
        if (s.find("users", "phone", no) != null || s.find("users", "user_name", no) != null) return fail("该手机号已被注册");
        if (!CHECKED.remove(no)) return fail("请先验证手机号");
        JsonObject u = new JsonObject();
        u.addProperty("user_id", String.valueOf(20000 + s.arr("users").size()));
        u.addProperty("user_name", no);
        u.addProperty("password", r.p("pwd"));
        u.addProperty("phone", no);
        u.addProperty("money", "0.00");
        u.addProperty("credits", "0");
        s.arr("users").add(u);
        return ok(HomeCalls.userModel(u, s.newToken(u)));
    }

    /** Texts a code to no, a phone no account holds yet; with captcha (sign-up) that must be the last one shown. */
    static JsonElement phoneSms(ShopServer.Req r) {
        ShopServer s = r.s;
        String no = r.p("no");
        if (no.isEmpty()) return fail("手机号不能为空");
        if (s.find("users", "phone", no) != null) return fail("该手机号已被注册");
        if (r.p.containsKey("captcha") && !r.p("captcha").equals(s.lastCaptcha(r.p("device_token")))) {
            return fail("图片验证码错误");
        }
        s.issueSmsCode(no);
        return ok(new JsonObject());
    }

    /** The web login hands back user_id and a token of that user; the app trades them for its own session. */
    static JsonElement yogerLogin(ShopServer.Req r) {
        JsonObject u = r.user();
        if (u == null || !str(u, "user_id").equals(r.p("user_id"))) return fail("登录已失效，请重新登录");
        return ok(HomeCalls.userModel(u, r.s.newToken(u)));
    }
}
