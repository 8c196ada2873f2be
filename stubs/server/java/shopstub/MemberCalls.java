// Stand-in shop server (no real server can be had): the member calls of sign-in, sign-up, phone binding, password
// change, the profile (my_info) and the settings pages, answered the way the app's parsing code reads them.
package shopstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static shopstub.ShopServer.fail;
import static shopstub.ShopServer.ok;
import static shopstub.ShopServer.str;

final class MemberCalls {
    private MemberCalls() {
    }

    static void register(ShopServer s) {
        s.on("member/phone_sms", MemberCalls::phoneSms);
        s.on("member/Yoger_Socialize_Login_Token", MemberCalls::yogerLogin);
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
