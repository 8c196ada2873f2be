// Stand-in shop server (no real server can be had): zunlv teams (lists, join form and application, quit,
// team goods), answered the way the app's parsing code reads them.
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static shopstub.ShopServer.fail;
import static shopstub.ShopServer.img;
import static shopstub.ShopServer.ok;
import static shopstub.ShopServer.str;

final class ZunlvCalls {
    private ZunlvCalls() {
    }

    static void register(ShopServer s) {
        s.on("zunlv/team_list", r -> signed(r, ZunlvCalls::teamList));
        s.on("zunlv/get_teams", r -> signed(r, ZunlvCalls::teams));
        s.on("zunlv/quit", r -> signed(r, ZunlvCalls::quit));
        s.on("zunlv/join", r -> signed(r, ZunlvCalls::join));
        s.on("zunlv/join_submit", r -> signed(r, ZunlvCalls::submit));
        s.on("zunlv/ zunlv_goods", ZunlvCalls::goods);     // the app's call names its act with a leading space
    }

    static JsonElement signed(ShopServer.Req r, ShopServer.Call c) throws Exception {
        return r.user() == null ? fail("请先登录") : c.run(r);
    }

    static JsonObject z(ShopServer s) {
        return s.obj("zunlv");
    }

    static JsonObject member(ShopServer.Req r, String teamId) {
        for (JsonElement e : z(r.s).getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "user_id").equals(str(r.user(), "user_id")) && str(m, "identity_id").equals(teamId)) return m;
        }
        return null;
    }

    /** A team as ZunLvTeamBean, with counts and the user's status ("-1" none, or null with noneAsNull). */
    static JsonObject team(ShopServer.Req r, JsonElement e, boolean noneAsNull) {
        JsonObject t = e.getAsJsonObject().deepCopy(), m = member(r, str(t, "id"));
        int members = 0;
        for (JsonElement x : z(r.s).getAsJsonArray("members")) {
            if (str(x.getAsJsonObject(), "identity_id").equals(str(t, "id")) && str(x.getAsJsonObject(), "status").equals("1")) members++;
        }
        GroupCalls.put(t, "goods_num", "" + t.getAsJsonArray("goods").size(), "member_num", "" + members, "logo", img(str(t, "logo")));
        t.remove("goods");
        if (m != null) t.addProperty("identity_status", str(m, "status"));
        else if (!noneAsNull) t.addProperty("identity_status", "-1");
        return t;
    }

    static JsonElement teamList(ShopServer.Req r) {
        JsonObject d = new JsonObject();
        JsonArray mine = new JsonArray(), others = new JsonArray();
        List<JsonElement> rest = new ArrayList<>();
        for (JsonElement e : z(r.s).getAsJsonArray("teams")) {
            JsonObject t = team(r, e, true);
            if (!t.has("identity_status")) rest.add(t);
            else if (r.p("offset").equals("0")) mine.add(t);
        }
        SaleCalls.page(rest, r).forEach(others::add);
        d.add("m_list", mine);
        d.add("list", others);
        return ok(d);
    }

    /** status 1 all, 2 the user's teams, 3 the others. */
    static JsonElement teams(ShopServer.Req r) {
        JsonObject d = new JsonObject();
        JsonArray list = new JsonArray();
        List<JsonElement> shown = new ArrayList<>();
        int in = 0, all = 0;
        for (JsonElement e : z(r.s).getAsJsonArray("teams")) {
            JsonObject t = team(r, e, false);
            boolean joined = str(t, "identity_status").equals("1");
            all++;
            if (joined) in++;
            if (r.p("status").equals("1") || r.p("status").equals(joined ? "2" : "3")) shown.add(t);
        }
        SaleCalls.page(shown, r).forEach(list::add);
        d.add("list", list);
        return ok(GroupCalls.put(d, "all_num", "" + all, "in_num", "" + in, "not_num", "" + (all - in)));
    }

    static JsonElement quit(ShopServer.Req r) {
        JsonObject m = member(r, r.p("identity_id"));
        if (m == null || !str(m, "status").equals("1")) return fail("您不在该团队中");
        z(r.s).getAsJsonArray("members").remove(m);
        return ok(null);
    }

    static JsonElement join(ShopServer.Req r) {
        JsonObject t = GroupCalls.find(z(r.s).getAsJsonArray("teams"), "id", r.p("identity_id")), m = member(r, r.p("identity_id"));
        if (t == null) return fail("团队不存在");
        if (str(r.user(), "phone").isEmpty()) return fail("请先绑定手机");
        if (m != null && !str(m, "status").equals("0")) return fail("您已加入或正在审核");
        JsonObject d = new JsonObject();
        d.add("info", team(r, t, true));
        d.add("form", z(r.s).get("form"));
        return ok(d);
    }

    /** The answers come keyed by form id (the app sends Gson's "11.0"); required text must be filled. */
    static JsonElement submit(ShopServer.Req r) {
        JsonObject answers = new JsonObject();
        for (JsonElement e : z(r.s).getAsJsonArray("form")) {
            JsonObject f = e.getAsJsonObject();
            String id = str(f, "id"), v = r.p(id).isEmpty() ? r.p(id + ".0") : r.p(id);
            if (str(f, "required").equals("1") && v.trim().isEmpty()) return fail("请填写" + str(f, "label"));
            answers.addProperty(str(f, "label"), v);
        }
        JsonObject m = member(r, r.p("identity_id"));
        if (m != null && !str(m, "status").equals("0")) return fail("您已加入或正在审核");
        if (m == null) z(r.s).getAsJsonArray("members").add(m = new JsonObject());
        GroupCalls.put(m, "user_id", str(r.user(), "user_id"), "identity_id", r.p("identity_id"), "status", "2");
        m.add("answers", answers);
        return ok(null);
    }

    /** A team's goods at its discount price; order z_d | sales_desc | price_asc | price_desc (on the discount price). */
    static JsonElement goods(ShopServer.Req r) {
        JsonObject t = GroupCalls.find(z(r.s).getAsJsonArray("teams"), "id", r.p("identity_id"));
        if (t == null) return fail("团队不存在");
        List<JsonElement> goods = new ArrayList<>();
        for (JsonElement e : t.getAsJsonArray("goods")) {
            JsonObject g = r.s.find("goods", "goods_id", str(e.getAsJsonObject(), "goods_id")).deepCopy();
            g.remove("specs");
            GroupCalls.put(g, "discount", str(e.getAsJsonObject(), "discount"), "identity_id", str(t, "id"), "identity_title", str(t, "identity_title"));
            g.addProperty("percent", String.format("%.1f折", 10 * g.get("discount").getAsDouble() / g.get("price").getAsDouble()));
            goods.add(g);
        }
        String o = r.p("order");
        Comparator<JsonElement> c = Comparator.comparingDouble(e -> e.getAsJsonObject().get(o.startsWith("sales") ? "sales" : "discount").getAsDouble());
        if (!o.equals("z_d")) goods.sort(o.endsWith("desc") ? c.reversed() : c);
        JsonObject d = new JsonObject(), cur = new JsonObject();
        JsonArray out = new JsonArray();
        SaleCalls.page(goods, r).forEach(out::add);
        GroupCalls.put(cur, "param", str(t, "param"), "identity_pic_link", str(t, "identity_pic_link"), "identity_id", str(t, "id"),
                "identity_pic", img(str(t, "identity_pic")));
        cur.add("flag", t.get("flag"));
        d.add("goods", out);
        d.add("current_team", cur);
        return ok(d);
    }
}
