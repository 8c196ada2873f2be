// Stand-in shop server (no real server can be had): the calls of the app's start, its home tab, the version
// and payment-way checks, login and the member info, answered the way the app's parsing code reads them.
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static shopstub.ShopServer.fail;
import static shopstub.ShopServer.img;
import static shopstub.ShopServer.ok;
import static shopstub.ShopServer.str;

final class HomeCalls {
    private HomeCalls() {
    }

    static void register(ShopServer s) {
        s.on("default/start", r -> ok(r.s.obj("ads").get("start")));          // Splash/Welcome ad
        s.on("default/alertMsg", r -> ok(r.s.obj("ads").get("alert")));       // home pop-up ad
        s.on("default/telephone", r -> ok(r.s.obj("site").get("telephone")));
        s.on("default/appindex_307", HomeCalls::index);
        s.on("default/appindex_bottom_goods", HomeCalls::bottomGoods);
        s.on("update/index", HomeCalls::version);
        s.on("update/PaymentChoice", r -> ok(r.s.obj("site").get("payment")));
        s.on("member/login", HomeCalls::login);
        s.on("member/info", HomeCalls::info);
    }

    /** Home page: carousel, nav, group buys on now, category floors, brands and special sales. */
    static JsonElement index(ShopServer.Req r) {
        ShopServer s = r.s;
        JsonObject site = s.obj("site"), d = new JsonObject(), u = r.user();
        d.add("top", s.obj("ads").get("top"));
        d.add("nav", site.get("nav"));
        d.addProperty("yhq_num", u == null || !u.has("yhq_num") ? 0 : u.get("yhq_num").getAsInt());

        JsonArray tuan = new JsonArray();
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : s.arr("groups")) {
            JsonObject g = e.getAsJsonObject(), goods = s.find("goods", "goods_id", str(g, "goods_id"));
            if (g.get("start_time").getAsLong() > now || g.get("end_time").getAsLong() < now) continue;
            JsonObject t = new JsonObject();
            t.addProperty("group_id", str(g, "group_id"));
            t.addProperty("group_title", str(g, "group_title"));
            t.addProperty("price", str(g, "price"));
            t.addProperty("reduce", str(goods, "reduce"));
            t.addProperty("default_image", str(goods, "default_image"));
            tuan.add(t);
        }
        d.add("tuan", tuan);

        JsonArray floors = new JsonArray();
        for (JsonElement e : site.getAsJsonArray("floors")) {
            JsonObject f = e.getAsJsonObject().deepCopy();
            String cateId = str(f, "floor_cate_id");
            f.addProperty("cate_name", str(s.find("categories", "cate_id", cateId), "cate_name"));
            JsonArray list = new JsonArray();
            for (JsonElement ge : s.arr("goods")) {
                JsonObject g = ge.getAsJsonObject();
                if (inCategory(s, str(g, "cate_id"), cateId)) list.add(listItem(g, "1"));
            }
            f.add("list", list);
            for (JsonElement a : f.getAsJsonArray("floor_ad")) {
                a.getAsJsonObject().addProperty("act_m_img", img(str(a.getAsJsonObject(), "act_m_img")));
            }
            floors.add(f);
        }
        d.add("floor", floors);

        JsonObject brand = new JsonObject();
        brand.add("week_brand", s.find("brands", "brand_id", str(site, "week_brand")));
        brand.add("brand_list", s.arr("brands"));
        d.add("brand", brand);
        d.add("tmh", s.arr("sales"));
        JsonObject o = ok(d);
        o.add("hb", site.get("hb"));
        return o;
    }

    /** "猜你喜欢" under the home page, page=1.. of site.page_size goods; past the end an empty array. */
    static JsonElement bottomGoods(ShopServer.Req r) {
        JsonArray all = r.s.arr("goods"), out = new JsonArray();
        int size = r.s.obj("site").get("page_size").getAsInt();
        int page = r.p("page").isEmpty() ? 1 : Integer.parseInt(r.p("page"));
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(all.size(), page * size); i++) {
            JsonObject g = all.get(i).getAsJsonObject(), p = listItem(g, "1");
            p.remove("type");
            p.remove("flag_quan");
            out.add(p);
        }
        return ok(out);
    }

    /** By default no update; {@link ShopServer#setNewVersion} offers a newer one. */
    static JsonElement version(ShopServer.Req r) {
        ShopServer s = r.s;
        boolean has = s.newVersion != null && compareVersions(s.newVersion, r.p("version")) > 0;
        JsonObject d = new JsonObject();
        d.addProperty("has_new", has ? "1" : "0");
        d.addProperty("must_update", has && s.mustUpdate ? "1" : "0");
        d.addProperty("new_version", has ? s.newVersion : r.p("version"));
        d.addProperty("info", has ? s.updateInfo : "");
        d.addProperty("url", has ? s.updateUrl : "");
        return ok(d);
    }

    /**
     * user_name (or phone) + password (Base64, as SigninActivity sends it). A user with no phone must send
     * phone + an SMS code; without them the answer is error with data -1 ("用户未绑定手机").
     */
    static JsonElement login(ShopServer.Req r) {
        ShopServer s = r.s;
        JsonObject u = s.find("users", "user_name", r.p("user_name"));
        if (u == null && !r.p("user_name").isEmpty()) u = s.find("users", "phone", r.p("user_name"));
        String password;
        try {
            password = new String(Base64.getMimeDecoder().decode(r.p("password")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            password = null;
        }
        if (u == null || !str(u, "password").equals(password)) return fail("用户名或密码错误");
        if (str(u, "phone").isEmpty()) {
            if (r.p("phone").isEmpty()) {
                JsonObject o = fail("用户未绑定手机");
                o.addProperty("data", -1);
                return o;
            }
            if (!s.checkSmsCode(r.p("phone"), r.p("code"))) return fail("验证码错误");
            u.addProperty("phone", r.p("phone"));
        }
        return ok(userModel(u, s.newToken(u)));
    }

    static JsonElement info(ShopServer.Req r) {
        JsonObject u = r.user();
        return u == null ? fail("请先登录") : ok(userModel(u, r.p("token")));
    }

    /** The UserModel fields the app reads. */
    static JsonObject userModel(JsonObject u, String token) {
        JsonObject m = new JsonObject();
        m.addProperty("user_id", str(u, "user_id"));
        m.addProperty("user_name", str(u, "user_name"));
        m.addProperty("token", token);
        m.addProperty("avatar", str(u, "avatar").isEmpty() ? "" : img(str(u, "avatar")));
        m.addProperty("phone", str(u, "phone"));
        m.addProperty("phone_activated", str(u, "phone").isEmpty() ? "0" : "1");
        m.addProperty("money", str(u, "money"));
        m.addProperty("credits", str(u, "credits"));
        return m;
    }

    /** A goods as a home-page list row (FloorListModel / ProductData): image as a full URL. */
    static JsonObject listItem(JsonObject g, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("goods_id", str(g, "goods_id"));
        o.addProperty("type", type);
        o.addProperty("img_title", str(g, "goods_name"));
        o.addProperty("img_image_url", img(str(g, "default_image")));
        o.addProperty("price", str(g, "price"));
        o.addProperty("reduce", str(g, "reduce"));
        o.addProperty("flag_quan", "0");
        return o;
    }

    /** True when category cateId is ancestorId or lies under it. */
    static boolean inCategory(ShopServer s, String cateId, String ancestorId) {
        for (JsonObject c = s.find("categories", "cate_id", cateId); c != null;
             c = s.find("categories", "cate_id", str(c, "parent_id"))) {
            if (str(c, "cate_id").equals(ancestorId)) return true;
        }
        return false;
    }

    /** Compares dotted versions number by number ("1.10" > "1.9"); non-digits are ignored. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }
}
