// Stand-in shop server (no real server can be had): the member calls of sign-in, sign-up, phone binding, password
// change, the profile (my_info) and the settings pages, answered the way the app's parsing code reads them.
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static shopstub.ShopServer.fail;
import static shopstub.ShopServer.img;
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
        s.on("my_info/index", MemberCalls::myInfo);
        s.on("my_info/c_image", MemberCalls::avatar);
        s.on("my_info/c_birthday", r -> set(r, "birthday", r.p("year") + "-" + r.p("month") + "-" + r.p("day")));
        s.on("my_info/c_gender", r -> r.p("gender").matches("[012]") ? set(r, "gender", r.p("gender")) : fail("性别错误"));
        s.on("my_info/c_real_name", r -> set(r, "real_name", r.p("real_name")));
        s.on("my_info/c_qq", r -> set(r, "im_qq", r.p("im_qq")));
        s.on("my_info/c_email", r -> set(r, "email", r.p("email")));
        s.on("my_info/c_user_name", MemberCalls::userName);
        for (String page : new String[]{"about", "change", "service"}) {
            s.on("default/page" + page, r -> ok(r.s.obj("pages").get(page)));
        }
    }

    /** The profile (UserInfoBean): birthday as its parts, [""] when unset; umark "1" once the name was changed. */
    static JsonElement myInfo(ShopServer.Req r) {
        JsonObject u = r.user();
        if (u == null) return fail("请先登录");
        JsonObject d = new JsonObject();
        for (String k : new String[]{"user_name", "real_name", "im_qq", "email"}) d.addProperty(k, str(u, k));
        d.addProperty("gender", str(u, "gender").isEmpty() ? "0" : str(u, "gender"));
        d.addProperty("umark", str(u, "umark").isEmpty() ? "0" : str(u, "umark"));
        d.addProperty("portrait", str(u, "avatar").isEmpty() ? "" : img(str(u, "avatar")));
        d.addProperty("phone_mob", str(u, "phone"));
        JsonArray birthday = new JsonArray();
        for (String part : str(u, "birthday").split("-")) birthday.add(part);
        d.add("birthday", birthday);
        return ok(d);
    }

    static JsonElement set(ShopServer.Req r, String field, String value) {
        JsonObject u = r.user();
        if (u == null) return fail("请先登录");
        u.addProperty(field, value);
        return ok(new JsonObject());
    }

    /** A name no one holds; it can be changed once. */
    static JsonElement userName(ShopServer.Req r) {
        if (r.s.find("users", "user_name", r.p("user_name")) != null) return fail("该用户名已存在");
        set(r, "umark", "1");
        return set(r, "user_name", r.p("user_name"));
    }

    /** Multipart token + image: a picture becomes the user's new avatar. */
    static JsonElement avatar(ShopServer.Req r) throws IOException {
        String body = new String(r.body, StandardCharsets.ISO_8859_1), image = null;
        for (String part : body.split(Pattern.quote("--" + r.type.substring(r.type.indexOf("boundary=") + 9)))) {
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            int start = part.indexOf("\r\n\r\n");
            if (!name.find() || start < 0) continue;
            String value = part.substring(start + 4, part.length() - 2);
            if (name.group(1).equals("image")) image = value;
            else r.p.put(name.group(1), value);
        }
        JsonObject u = r.user();
        if (u == null) return fail("请先登录");
        if (image == null || ImageIO.read(new ByteArrayInputStream(image.getBytes(StandardCharsets.ISO_8859_1))) == null) {
            return fail("请上传图片");
        }
        return set(r, "avatar", "/ecmme/avatar/" + str(u, "user_id") + "_" + System.nanoTime() + ".jpg");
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
        return new JsonObject();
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
