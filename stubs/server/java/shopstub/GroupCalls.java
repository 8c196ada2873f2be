// Stand-in shop server (no real server can be had): group buys (list, goods, group cart = the tuan lines of the one
// cart, group order into the one order store, group vouchers), answered the way the app's parsing code reads them.
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shopstub.ShopServer.fail;
import static shopstub.ShopServer.ok;
import static shopstub.ShopServer.str;

final class GroupCalls {
    private GroupCalls() {
    }

    static void register(ShopServer s) {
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

    /** Pieces ordered of a group buy, cancelled orders left out. */
    static int sold(ShopServer s, String groupId) {
        int n = 0;
        for (JsonElement e : s.obj("orders").getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "group_id").equals(groupId) && !str(o, "status").equals("0")) n += o.getAsJsonArray("goods").get(0).getAsJsonArray().get(2).getAsInt();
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
                "type_id", "1", "range", "", "buy_count", "" + sold(r.s, str(g, "group_id")), "article_title", "");
        int count = 0, sum = 0;
        for (JsonObject c : GoodsCalls.commentsOf(r.s, str(goods, "goods_id"))) {
            count++;
            sum += Integer.parseInt(str(c, "star_level"));
        }
        put(d, "sl_count", "" + count, "sl_sum", "" + sum);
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

    /** The owner's group cart: the tuan lines of the cart. */
    static List<JsonObject> cartOf(ShopServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : CartCalls.lines(r.s, CartCalls.owner(r), null)) if (str(l, "from").equals("tuan")) out.add(l);
        return out;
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
        String owner = CartCalls.owner(r);
        if (owner == null) return fail("请先登录");
        JsonObject[] gs = groupOfSpec(r.s, r.p("spec_id"));
        if (gs == null) return fail("团购不存在或已结束");
        int q = r.p("quantity").matches("\\d+") ? Integer.parseInt(r.p("quantity")) : 0;
        String why = CartCalls.addLine(r.s, owner, r.p("spec_id"), q, "tuan", str(gs[0], "group_id"));
        return why == null ? ok(null) : fail(why);
    }

    /** The group cart as bundles keyed by group_id. */
    static JsonElement cart(ShopServer.Req r) {
        JsonObject u = r.user(), d = new JsonObject();
        if (u == null) return fail("请先登录");
        for (JsonObject line : cartOf(r)) {
            JsonObject g = r.s.find("groups", "group_id", str(line, "group_id"));
            JsonObject p = CartCalls.spec(r.s, str(line, "spec_id"))[1], b = new JsonObject(), m = new JsonObject(), cr = new JsonObject();
            for (String k : new String[]{"group_id", "goods_id", "price", "end_time"}) m.addProperty(k, str(g, k));
            put(m, "group_name", str(g, "group_title"), "spec_id", str(line, "spec_id"), "quantity", str(line, "quantity"),
                    "specification", str(p, "spec_1") + " " + str(p, "spec_2"), "freight_id", "-1",
                    "goods_image", str(r.s.find("goods", "goods_id", str(g, "goods_id")), "default_image"));
            JsonArray goods = new JsonArray();
            goods.add(m);
            put(cr, "available_credits", str(u, "credits"), "available_amount", CartCalls.money(CartCalls.num(u, "credits") / CartCalls.CREDITS_RATE));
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

    /**
     * Turns the user's group cart into one unpaid order a line (the voucher, then credits and balance taken off as at
     * the mall checkout); ship_info must be one of the user's addresses.
     */
    static JsonElement confirm(ShopServer.Req r) {
        JsonObject u = r.user();
        if (u == null) return fail("请先登录");
        List<JsonObject> cart = cartOf(r);
        if (cart.isEmpty()) return fail("购物车为空");
        JsonObject addr = r.s.find("addresses", "addr_id", r.p("ship_info"));
        if (addr == null || !str(addr, "user_id").equals(str(u, "user_id"))) return fail("请选择收货地址");
        if (r.p("use_credits").equals("1") && str(u, "phone").isEmpty()) return fail("若要使用积分，请先绑定手机");
        JsonObject voucher = r.p("use_voucher").equals("1") ? find(vouchers(r), "id", r.p("my_voucher")) : null;
        if (r.p("use_voucher").equals("1") && voucher == null) return fail("代金券不可用");
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject line : cart) {
            JsonObject v = CartCalls.view(r.s, line);
            JsonArray one = new JsonArray();
            one.add(v);
            orders.add(CartCalls.order(r, one, str(v, "store_id"), str(v, "item_id"),
                    Double.parseDouble(str(v, "price")) * Integer.parseInt(str(v, "quantity")), 0, r.p("order_message"), str(v, "item_id")));
        }
        double owed = 0;
        for (JsonObject o : orders) owed += CartCalls.num(o, "order_amount");
        double off = Math.min(owed, voucher == null ? 0 : Double.parseDouble(str(voucher, "val")));
        double credits = CartCalls.used(r, "use_credits") ? Math.min(owed - off, Math.floor(CartCalls.num(u, "credits")) / CartCalls.CREDITS_RATE) : 0;
        double balance = CartCalls.used(r, "use_money") ? Math.min(owed - off - credits, CartCalls.num(u, "money")) : 0;
        u.addProperty("credits", String.valueOf(Math.round(CartCalls.num(u, "credits") - credits * CartCalls.CREDITS_RATE)));
        u.addProperty("money", CartCalls.money(CartCalls.num(u, "money") - balance));
        List<String> ids = CartCalls.place(r.s, orders, off + credits + balance, addr, r.p("payment").equals("1") ? "alipayapp" : null);
        if (voucher != null) voucher.addProperty("order_id", ids.get(0));
        CartCalls.remove(r.s, cart);
        JsonObject d = new JsonObject();
        d.addProperty("order_id", String.join("_", ids));
        return ok(d);
    }

    static JsonObject find(JsonArray a, String field, String value) {
        for (JsonElement e : a) if (str(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        return null;
    }
}
