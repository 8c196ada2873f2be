// Stand-in shop server (no real server can be had): group buys (list, goods, group cart, group order,
// group vouchers), answered the way the app's parsing code reads them.
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import static shopstub.ShopServer.fail;
import static shopstub.ShopServer.ok;
import static shopstub.ShopServer.str;

final class GroupCalls {
    private GroupCalls() {
    }

    static void register(ShopServer s) {
        s.data.put("gcarts", new JsonObject());     // owner (user id or device token) -> [{spec_id, quantity}]
        s.data.put("gorders", new JsonArray());
        s.on("default/index", GroupCalls::list);    // the group list names no &app=
        s.on("ggoods/index", GroupCalls::detail);
        s.on("ggoods/desc", r -> {
            JsonObject o = ok(null);
            o.addProperty("url", "http://group.shop.example/desc-" + r.p("group_id") + ".html");
            return o;
        });
        s.on("gcart/add", GroupCalls::add);
        s.on("gcart/index", GroupCalls::cart);
        s.on("gorder/cartconfirm", GroupCalls::confirm);
        s.on("gvoucher/index", r -> r.user() == null ? fail("请先登录") : ok(vouchers(r)));
        // the address list, answered here only when the address calls are not registered
        s.calls.putIfAbsent("address/index", r -> r.user() == null ? fail("请先登录")
                : ok(mine(r.s.arr("group_addresses"), r.user())));
    }

    static boolean running(JsonObject g) {
        long now = System.currentTimeMillis() / 1000;
        return g.get("start_time").getAsLong() <= now && now < g.get("end_time").getAsLong();
    }

    /** Running group buys, &size=&offset=. */
    static JsonElement list(ShopServer.Req r) {
        JsonArray out = new JsonArray();
        int size = Integer.parseInt(r.p("size")), skip = Integer.parseInt(r.p("offset"));
        for (JsonElement e : r.s.arr("groups")) {
            JsonObject g = e.getAsJsonObject(), goods = r.s.find("goods", "goods_id", str(g, "goods_id"));
            if (!running(g) || skip-- > 0 || out.size() == size) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"group_id", "goods_id", "group_title", "price"}) o.addProperty(k, str(g, k));
            put(o, "spec_id", str(goods.getAsJsonArray("specs").get(0).getAsJsonObject(), "spec_id"), "image_url", str(goods, "default_image"),
                    "market_price", str(goods, "market_price"), "show_count", sold(r.s, str(g, "group_id")) + "件", "article_title", "");
            out.add(o);
        }
        return ok(out);
    }

    static int sold(ShopServer s, String groupId) {
        int n = 0;
        for (JsonElement e : s.arr("gorders")) {
            if (str(e.getAsJsonObject(), "group_id").equals(groupId)) n += e.getAsJsonObject().get("quantity").getAsInt();
        }
        return n;
    }

    /** A group goods with its specs, colours (spec_1) and sizes (spec_2), by group_id. */
    static JsonElement detail(ShopServer.Req r) {
        JsonObject g = r.s.find("groups", "group_id", r.p("group_id"));
        if (g == null) return fail("团购不存在");
        JsonObject goods = r.s.find("goods", "goods_id", str(g, "goods_id")), d = new JsonObject();
        for (String k : new String[]{"group_id", "goods_id", "group_title", "price", "start_time", "end_time"}) d.addProperty(k, str(g, k));
        put(d, "group_name", str(g, "group_title"), "image_url", str(goods, "default_image"), "market_price", str(goods, "market_price"),
                "type_id", "1", "range", "", "buy_count", "" + sold(r.s, str(g, "group_id")), "sl_count", "0", "sl_sum", "0", "article_title", "");
        JsonArray specs = new JsonArray(), colors = new JsonArray(), sizes = new JsonArray(), attrs = new JsonArray();
        Map<String, String> c = new LinkedHashMap<>(), z = new LinkedHashMap<>();
        int stock = 0;
        for (JsonElement e : goods.getAsJsonArray("specs")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            c.putIfAbsent(str(p, "spec_1"), "c" + c.size());
            z.putIfAbsent(str(p, "spec_2"), "z" + z.size());
            put(p, "spec_1_id", c.get(str(p, "spec_1")), "spec_2_id", z.get(str(p, "spec_2")), "goods_id", str(goods, "goods_id"),
                    "price", str(g, "price"), "stock", str(p, "stock"), "phone_goods_price", "");
            stock += p.get("stock").getAsInt();
            specs.add(p);
        }
        c.forEach((k, v) -> colors.add(put(new JsonObject(), "spec_1", k, "spec_1_id", v)));
        z.forEach((k, v) -> sizes.add(put(new JsonObject(), "spec_2", k, "spec_2_id", v)));
        attrs.add(put(new JsonObject(), "attr_name", "成团人数", "attr_value", str(g, "min_quantity")));
        d.addProperty("total_stock", "" + stock);
        d.add("_specs", specs);
        d.add("color", colors);
        d.add("spec", sizes);
        d.add("attrs", attrs);
        return ok(d);
    }

    static JsonObject put(JsonObject o, String... kv) {
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    static JsonArray cartOf(ShopServer.Req r) {
        JsonObject u = r.user();
        String owner = u != null ? str(u, "user_id") : r.p("device_token");
        JsonObject all = r.s.obj("gcarts");
        if (!all.has(owner)) all.add(owner, new JsonArray());
        return all.getAsJsonArray(owner);
    }

    /** The running group and spec a spec_id belongs to: {group, spec}, or null. */
    static JsonObject[] groupOfSpec(ShopServer s, String specId) {
        for (JsonElement e : s.arr("groups")) {
            JsonObject g = e.getAsJsonObject();
            for (JsonElement p : s.find("goods", "goods_id", str(g, "goods_id")).getAsJsonArray("specs")) {
                if (str(p.getAsJsonObject(), "spec_id").equals(specId) && running(g)) return new JsonObject[]{g, p.getAsJsonObject()};
            }
        }
        return null;
    }

    static JsonElement add(ShopServer.Req r) {
        if (r.user() == null && r.p("device_token").isEmpty()) return fail("请先登录");
        JsonObject[] gs = groupOfSpec(r.s, r.p("spec_id"));
        int q = r.p("quantity").matches("\\d+") ? Integer.parseInt(r.p("quantity")) : 0;
        if (gs == null) return fail("团购不存在或已结束");
        JsonObject line = find(cartOf(r), "spec_id", r.p("spec_id"));
        if (line != null) q += line.get("quantity").getAsInt();
        if (q < 1 || q > gs[1].get("stock").getAsInt()) return fail("库存不足");
        if (line == null) {
            line = new JsonObject();
            line.addProperty("spec_id", r.p("spec_id"));
            cartOf(r).add(line);
        }
        line.addProperty("quantity", q);
        return ok(null);
    }

    /** The group cart as bundles keyed by group_id. */
    static JsonElement cart(ShopServer.Req r) {
        JsonObject u = r.user(), d = new JsonObject();
        if (u == null) return fail("请先登录");
        for (JsonElement e : cartOf(r)) {
            JsonObject line = e.getAsJsonObject(), g = groupOfSpec(r.s, str(line, "spec_id"))[0];
            JsonObject p = groupOfSpec(r.s, str(line, "spec_id"))[1], b = new JsonObject(), m = new JsonObject(), cr = new JsonObject();
            for (String k : new String[]{"group_id", "goods_id", "price", "end_time"}) m.addProperty(k, str(g, k));
            put(m, "group_name", str(g, "group_title"), "spec_id", str(line, "spec_id"), "quantity", str(line, "quantity"),
                    "specification", str(p, "spec_1") + " " + str(p, "spec_2"), "freight_id", "-1",
                    "goods_image", str(r.s.find("goods", "goods_id", str(g, "goods_id")), "default_image"));
            JsonArray goods = new JsonArray();
            goods.add(m);
            put(cr, "available_credits", str(u, "credits"), "available_amount", "" + Integer.parseInt(str(u, "credits")) / 10);
            put(b, "freight_id", "0", "ship_fee", "0");
            b.add("goods", goods);
            b.add("credits_info", cr);
            d.add(str(g, "group_id"), b);
        }
        return ok(d);
    }

    static JsonArray mine(JsonArray all, JsonObject u) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) if (str(e.getAsJsonObject(), "user_id").equals(str(u, "user_id"))) out.add(e);
        return out;
    }

    static JsonArray vouchers(ShopServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : mine(r.s.arr("gvouchers"), r.user())) {
            if (!e.getAsJsonObject().has("order_id")) out.add(e);
        }
        return out;
    }

    /** Turns the user's group cart into one order a group; ship_info must be one of the user's addresses. */
    static JsonElement confirm(ShopServer.Req r) throws Exception {
        JsonObject u = r.user();
        if (u == null) return fail("请先登录");
        JsonArray cart = cartOf(r);
        if (cart.size() == 0) return fail("购物车为空");
        JsonElement addresses = r.s.calls.get("address/index").run(r).getAsJsonObject().get("data");
        if (find(addresses.getAsJsonArray(), "addr_id", r.p("ship_info")) == null) return fail("请选择收货地址");
        if (r.p("use_credits").equals("1") && str(u, "phone").isEmpty()) return fail("若要使用积分，请先绑定手机");
        JsonObject voucher = r.p("use_voucher").equals("1") ? find(vouchers(r), "id", r.p("my_voucher")) : null;
        if (r.p("use_voucher").equals("1") && voucher == null) return fail("代金券不可用");
        String orderId = String.valueOf(9000 + r.s.arr("gorders").size());
        for (JsonElement e : cart) {
            JsonObject line = e.getAsJsonObject(), o = new JsonObject(), g = groupOfSpec(r.s, str(line, "spec_id"))[0];
            put(o, "order_id", orderId, "user_id", str(u, "user_id"), "group_id", str(g, "group_id"), "spec_id", str(line, "spec_id"),
                    "addr_id", r.p("ship_info"), "message", r.p("order_message"), "voucher", voucher == null ? "" : str(voucher, "id"));
            o.addProperty("quantity", line.get("quantity").getAsInt());
            r.s.arr("gorders").add(o);
        }
        if (voucher != null) voucher.addProperty("order_id", orderId);
        while (cart.size() > 0) cart.remove(0);
        JsonObject d = new JsonObject();
        d.addProperty("order_id", orderId);
        return ok(d);
    }

    static JsonObject find(JsonArray a, String field, String value) {
        for (JsonElement e : a) if (str(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        return null;
    }
}
