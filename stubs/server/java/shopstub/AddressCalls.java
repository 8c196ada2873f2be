// Stand-in shop server (no real server can be had): the user's delivery addresses (&app=address) and the region
// lists for the address pickers, answered the way the address screens and the checkout read them.
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static shopstub.ShopServer.fail;
import static shopstub.ShopServer.ok;
import static shopstub.ShopServer.str;

final class AddressCalls {
    static final String[] FIELDS = {"consignee", "address", "zipcode", "phone_mob", "phone_tel", "ext_region_id_1",
            "ext_region_id_2", "ext_region_id_3"};

    private AddressCalls() {
    }

    static void register(ShopServer s) {
        s.on("address/index", AddressCalls::list);
        s.on("address/add", r -> save(r, true));
        s.on("address/edit", r -> save(r, false));
        s.on("address/drop", AddressCalls::drop);
        s.on("address/regions", AddressCalls::regions);
    }

    /** The user's addresses; hb (red packet after paying) beside data. */
    static JsonElement list(ShopServer.Req r) {
        JsonObject u = r.user();
        if (u == null) return fail("请先登录");
        JsonArray out = new JsonArray();
        for (JsonElement e : r.s.arr("addresses")) {
            if (str(e.getAsJsonObject(), "user_id").equals(str(u, "user_id"))) out.add(e);
        }
        JsonObject o = ok(out);
        o.add("hb", r.s.obj("site").get("hb"));
        return o;
    }

    /** The signed-in user's address addr_id, or null. */
    static JsonObject mine(ShopServer.Req r) {
        JsonObject a = r.s.find("addresses", "addr_id", r.p("addr_id"));
        return a != null && str(a, "user_id").equals(str(r.user(), "user_id")) ? a : null;
    }

    /**
     * add or edit (addr_id): the fields sent replace the stored ones (a new city without a district drops the
     * district); region_id and region_name ("省\t市\t区") follow the ext_region_ids. A consignee, a phone, a
     * region and a street address are needed.
     */
    static JsonElement save(ShopServer.Req r, boolean add) {
        JsonObject u = r.user();
        if (u == null) return fail("请先登录");
        JsonObject a = add ? new JsonObject() : mine(r);
        if (a == null) return fail("地址不存在");
        JsonObject n = a.deepCopy();
        for (String f : FIELDS) {
            if (add || r.p.containsKey(f)) n.addProperty(f, r.p(f));
        }
        if (r.p.containsKey("ext_region_id_2") && !r.p.containsKey("ext_region_id_3")
                && !r.p("ext_region_id_2").equals(str(a, "ext_region_id_2"))) {
            n.addProperty("ext_region_id_3", "");
        }
        String region = "", name = "";
        for (int i = 1; i <= 3; i++) {
            JsonObject g = r.s.find("regions", "region_id", str(n, "ext_region_id_" + i));
            if (g == null) continue;
            region = str(g, "region_id");
            name += (name.isEmpty() ? "" : "\t") + str(g, "region_name");
        }
        n.addProperty("region_id", region);
        n.addProperty("region_name", name);
        if (str(n, "consignee").isEmpty()) return fail("请填写收货人");
        if (str(n, "phone_mob").isEmpty() && str(n, "phone_tel").isEmpty()) return fail("请填写联系电话");
        if (str(n, "region_id").isEmpty()) return fail("请选择所在地区");
        if (str(n, "address").isEmpty()) return fail("请填写详细地址");
        if (add) {
            n.addProperty("addr_id", CartCalls.nextId(r.s));
            n.addProperty("user_id", str(u, "user_id"));
            n.addProperty("is_default", "0");
            r.s.arr("addresses").add(n);
        } else {
            for (String k : n.keySet()) a.add(k, n.get(k));
        }
        return ok(new JsonObject());
    }

    static JsonElement drop(ShopServer.Req r) {
        if (r.user() == null) return fail("请先登录");
        JsonObject a = mine(r);
        if (a == null) return fail("地址不存在");
        r.s.arr("addresses").remove(a);
        return ok(new JsonObject());
    }

    /** The regions under parent_id (the last one sent); none, "" or "null" gives the provinces. */
    static JsonElement regions(ShopServer.Req r) {
        String parent = r.p("parent_id").isEmpty() || r.p("parent_id").equals("null") ? "0" : r.p("parent_id");
        JsonArray out = new JsonArray();
        for (JsonElement e : r.s.arr("regions")) {
            JsonObject g = e.getAsJsonObject();
            if (!str(g, "parent_id").equals(parent)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("region_id", str(g, "region_id"));
            o.addProperty("region_name", str(g, "region_name"));
            out.add(o);
        }
        return ok(out);
    }
}
