// Stand-in shop server (no real server can be had): the one cart (cart/add, all_cart; the group cart's lines are its
// tuan part) and the checkout (all_order cartconfirm and cartsubmit, whose orders go to OrderCalls' order store),
// answered the way the cart and checkout screens read them.
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static shopstub.ShopServer.fail;
import static shopstub.ShopServer.ok;
import static shopstub.ShopServer.str;

final class CartCalls {
    private static final Pattern REC = Pattern.compile("rec\\[(\\w+)]\\[(spec_id|quantity)]");
    /** Credits a yuan is worth, at the mall and the group checkout. */
    static final int CREDITS_RATE = 100;

    private CartCalls() {
    }

    static void register(ShopServer s) {
        s.on("cart/add", CartCalls::add);
        s.on("all_cart/index", CartCalls::list);
        s.on("all_cart/drop", CartCalls::drop);
        s.on("all_cart/update_spec", CartCalls::update);
        s.on("all_cart/new_collect", CartCalls::collect);
        s.on("all_order/cartconfirm", CartCalls::confirm);
        s.on("all_order/cartsubmit", CartCalls::submit);
    }

    /** The cart's owner: the signed-in user's id, else a guest's device_token; null for a stale token or neither. */
    static String owner(ShopServer.Req r) {
        if (r.p("token").isEmpty()) return r.p("device_token").isEmpty() ? null : r.p("device_token");
        JsonObject u = r.user();
        return u == null ? null : str(u, "user_id");
    }

    static JsonObject carts(ShopServer s) { return s.obj("carts"); }

    static String nextId(ShopServer s) {
        int id = carts(s).get("next_id").getAsInt();
        carts(s).addProperty("next_id", id + 1);
        return String.valueOf(id);
    }

    /** The owner's lines, or only those whose rec_id is in ids (a comma list) when ids is not null. */
    static List<JsonObject> lines(ShopServer s, String owner, String ids) {
        List<String> wanted = ids == null ? null : Arrays.asList(ids.split(","));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : carts(s).getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject();
            if (str(l, "owner").equals(owner) && (wanted == null || wanted.contains(str(l, "rec_id")))) out.add(l);
        }
        return out;
    }

    /** {goods, spec} of a spec id, or null. */
    static JsonObject[] spec(ShopServer s, String specId) {
        for (JsonElement g : s.arr("goods")) {
            for (JsonElement sp : g.getAsJsonObject().getAsJsonArray("specs")) {
                if (str(sp.getAsJsonObject(), "spec_id").equals(specId)) {
                    return new JsonObject[]{g.getAsJsonObject(), sp.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    /** cartdata "<spec_id>_<quantity>": a new mall line, or more of a spec already there. */
    static JsonElement add(ShopServer.Req r) {
        String owner = owner(r);
        if (owner == null) return fail("请先登录");
        String[] cd = r.p("cartdata").split("_");
        if (cd.length < 2 || !cd[1].matches("[1-9]\\d*")) return fail("请选择商品规格和数量");
        String why = addLine(r.s, owner, cd[0], Integer.parseInt(cd[1]), "mall", null);
        return why == null ? ok(null) : fail(why);
    }

    /** Adds qty of a spec to the owner's line of it in that part of the cart (a new line if none), up to its stock; null when done, else why not. */
    static String addLine(ShopServer s, String owner, String specId, int qty, String from, String groupId) {
        JsonObject[] gs = spec(s, specId);
        if (gs == null) return "请选择商品规格和数量";
        JsonObject line = null;
        for (JsonObject l : lines(s, owner, null)) {
            if (str(l, "spec_id").equals(specId) && str(l, "from").equals(from)) line = l;
        }
        int total = qty + (line == null ? 0 : Integer.parseInt(str(line, "quantity")));
        if (qty < 1 || total > gs[1].get("stock").getAsInt()) return "库存不足";
        if (line == null) {
            line = new JsonObject();
            line.addProperty("rec_id", nextId(s));
            line.addProperty("owner", owner);
            line.addProperty("spec_id", specId);
            line.addProperty("from", from);
            if (groupId != null) line.addProperty("group_id", groupId);
            carts(s).getAsJsonArray("lines").add(line);
        }
        line.addProperty("quantity", String.valueOf(total));
        return null;
    }

    /** A line as the cart and the checkout show it: names, price (the group price for tuan), stock and the specs to change to. */
    static JsonObject view(ShopServer s, JsonObject l) {
        JsonObject[] gs = spec(s, str(l, "spec_id"));
        JsonObject g = gs[0], sp = gs[1], group = s.find("groups", "group_id", str(l, "group_id"));
        boolean tuan = group != null;
        JsonObject o = new JsonObject();
        o.addProperty("rec_id", str(l, "rec_id"));
        o.addProperty("item_id", tuan ? str(group, "group_id") : str(g, "goods_id"));
        o.addProperty("item_name", tuan ? str(group, "group_title") : str(g, "goods_name"));
        o.addProperty(tuan ? "group_id" : "goods_id", tuan ? str(group, "group_id") : str(g, "goods_id"));
        o.addProperty("store_id", str(g, "store_id"));
        o.addProperty("spec_id", str(sp, "spec_id"));
        o.addProperty("specification", str(sp, "spec_1") + " " + str(sp, "spec_2"));
        o.addProperty("goods_image", str(g, "default_image"));
        o.addProperty("price", tuan ? str(group, "price") : str(sp, "price"));
        o.addProperty("quantity", str(l, "quantity"));
        o.addProperty("stock", str(sp, "stock"));
        boolean out = sp.get("stock").getAsInt() == 0;
        o.addProperty("has_error", out ? "1" : "0");
        o.addProperty("error_data", out ? "该规格已售罄" : "");
        JsonArray change = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("specs")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("stock", str(c, "stock"));
            c.addProperty("spec_1_id", str(c, "spec_1"));   // the spec dialog's colour and size ids: their names
            c.addProperty("spec_2_id", str(c, "spec_2"));
            c.addProperty("max_bought", "0");   // no limit but the stock
            change.add(c);
        }
        o.add("change_spec", change);
        return o;
    }

    /** The shop's entry in part, made on first use: {store_id, store_name, key: []}. */
    static JsonObject store(ShopServer s, Map<String, JsonObject> part, String storeId, String key) {
        return part.computeIfAbsent(storeId, k -> {
            JsonObject o = new JsonObject();
            o.addProperty("store_id", k);
            o.addProperty("store_name", str(s.find("stores", "store_id", k), "store_name"));
            o.add(key, new JsonArray());
            return o;
        });
    }

    /** all_cart: {mall:[store], tmh:[store], tuan:[goods], cart_count}, a store being {store_id, store_name, list}. */
    static JsonElement list(ShopServer.Req r) {
        String owner = owner(r);
        if (owner == null) return fail("请先登录");
        Map<String, JsonObject> mall = new LinkedHashMap<>(), tmh = new LinkedHashMap<>();
        JsonArray tuan = new JsonArray();
        List<JsonObject> lines = lines(r.s, owner, null);
        for (JsonObject l : lines) {
            JsonObject v = view(r.s, l);
            if (str(l, "from").equals("tuan")) {
                tuan.add(v);
                continue;
            }
            store(r.s, str(l, "from").equals("tmh") ? tmh : mall, str(v, "store_id"), "list").getAsJsonArray("list").add(v);
        }
        JsonObject d = new JsonObject();
        d.add("mall", ShopServer.GSON.toJsonTree(mall.values()));
        d.add("tmh", ShopServer.GSON.toJsonTree(tmh.values()));
        d.add("tuan", tuan);
        d.addProperty("cart_count", String.valueOf(lines.size()));
        JsonObject o = ok(d);
        o.add("hb", r.s.obj("site").get("hb"));
        return o;
    }

    /** ids: rec_ids joined by commas. */
    static JsonElement drop(ShopServer.Req r) {
        String owner = owner(r);
        if (owner == null) return fail("请先登录");
        List<JsonObject> gone = lines(r.s, owner, r.p("ids"));
        if (gone.isEmpty()) return fail("购物车中没有该商品");
        remove(r.s, gone);
        return ok(new JsonObject());
    }

    static void remove(ShopServer s, List<JsonObject> gone) {
        for (Iterator<JsonElement> it = carts(s).getAsJsonArray("lines").iterator(); it.hasNext(); ) {
            if (gone.contains(it.next().getAsJsonObject())) it.remove();
        }
    }

    /** rec[ID][spec_id] and rec[ID][quantity]: another spec of the same goods and/or a quantity from 1 to its stock. */
    static JsonElement update(ShopServer.Req r) {
        String owner = owner(r);
        if (owner == null) return fail("请先登录");
        Map<String, JsonObject> changes = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : r.p.entrySet()) {
            Matcher m = REC.matcher(e.getKey());
            if (!m.matches()) continue;
            changes.computeIfAbsent(m.group(1), k -> new JsonObject()).addProperty(m.group(2), e.getValue());
        }
        if (changes.isEmpty()) return fail("参数错误");
        for (Map.Entry<String, JsonObject> e : changes.entrySet()) {
            List<JsonObject> found = lines(r.s, owner, e.getKey());
            if (found.isEmpty()) return fail("购物车中没有该商品");
            JsonObject l = found.get(0), c = e.getValue();
            String specId = c.has("spec_id") ? str(c, "spec_id") : str(l, "spec_id");
            JsonObject[] now = spec(r.s, str(l, "spec_id")), to = spec(r.s, specId);
            if (to == null || to[0] != now[0]) return fail("规格不存在");
            int qty;
            try {
                qty = Integer.parseInt(c.has("quantity") ? str(c, "quantity") : str(l, "quantity"));
            } catch (NumberFormatException x) {
                return fail("数量错误");
            }
            if (qty < 1) return fail("数量错误");
            if (qty > to[1].get("stock").getAsInt()) return fail("库存不足");
            l.addProperty("spec_id", specId);
            l.addProperty("quantity", String.valueOf(qty));
        }
        return ok(new JsonObject());
    }

    /** item_ids: rec_ids of mall or tmh lines, moved to the user's favourites. */
    static JsonElement collect(ShopServer.Req r) {
        JsonObject u = r.user();
        if (u == null) return fail("请先登录");
        List<JsonObject> moved = new ArrayList<>();
        for (JsonObject l : lines(r.s, str(u, "user_id"), r.p("item_ids"))) {
            if (!str(l, "from").equals("tuan")) moved.add(l);
        }
        if (moved.isEmpty()) return fail("");
        for (JsonObject l : moved) GoodsCalls.addFavorite(r.s, str(u, "user_id"), str(spec(r.s, str(l, "spec_id"))[0], "goods_id"));
        remove(r.s, moved);
        return ok(new JsonObject());
    }

    // ---- checkout ------------------------------------------------------------------------------------

    static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    static double num(JsonObject o, String k) { return str(o, k).isEmpty() ? 0 : Double.parseDouble(str(o, k)); }

    /** Freight of one shop's part of an order to the province region (an ext_region_id_1): the store's, as goods/get_freight quotes it. */
    static double freight(ShopServer s, String storeId, String region) {
        return GoodsCalls.freight(s, s.find("stores", "store_id", storeId), s.find("regions", "region_id", region)).getAsDouble();
    }

    /** The lines an order is made of: the cart lines in ids, or one line for buy-now (type 1 goods, 2 group). */
    static List<JsonObject> orderLines(ShopServer.Req r, String owner) {
        if (!r.p("is_buynow").equals("1")) return lines(r.s, owner, r.p("ids"));
        JsonObject l = new JsonObject();
        l.addProperty("rec_id", "");
        l.addProperty("spec_id", r.p("spec_id"));
        l.addProperty("quantity", r.p("quantity"));
        l.addProperty("from", r.p("type").equals("2") ? "tuan" : "mall");
        if (r.p("type").equals("2")) l.addProperty("group_id", r.p("id"));
        List<JsonObject> out = new ArrayList<>();
        if (spec(r.s, r.p("spec_id")) != null) out.add(l);
        return out;
    }

    /** The user's unused quans or vouchers (the wallet's, no used_time). */
    static List<JsonObject> unused(ShopServer s, String kind, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.obj("wallet").getAsJsonArray(kind)) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "user_id").equals(userId) && str(c, "used_time").isEmpty()) out.add(c);
        }
        return out;
    }

    /** The order split by shop (mall, with freight to region) plus the group-buy items: {mall:[..], tuan:[..], goods, freight}. */
    static JsonObject split(ShopServer s, List<JsonObject> lines, String region) {
        Map<String, JsonObject> stores = new LinkedHashMap<>();
        JsonArray tuan = new JsonArray();
        double goods = 0, freight = 0;
        for (JsonObject l : lines) {
            JsonObject v = view(s, l);
            goods += num(v, "price") * num(v, "quantity");
            if (str(l, "from").equals("tuan")) {
                v.addProperty("return_policy", "2");
                v.addProperty("good_total_money", money(num(v, "price") * num(v, "quantity")));
                v.addProperty("step_price", "0");
                v.add("special_region", new JsonArray());
                tuan.add(v);
                continue;
            }
            JsonObject store = store(s, stores, str(v, "store_id"), "goods");
            JsonObject g = new JsonObject();
            g.addProperty("id", str(v, "rec_id"));
            for (String k : new String[]{"goods_id", "spec_id", "specification", "goods_image", "quantity", "price"}) {
                g.addProperty(k, str(v, k));
            }
            g.addProperty("goods_name", str(v, "item_name"));
            g.addProperty("postname", "快递");
            g.addProperty("return_policy", "2");
            store.getAsJsonArray("goods").add(g);
            store.addProperty("goods_amount", num(store, "goods_amount") + num(v, "price") * num(v, "quantity"));
        }
        JsonArray mall = new JsonArray();
        for (JsonObject store : stores.values()) {
            double f = freight(s, str(store, "store_id"), region);
            freight += f;
            store.addProperty("total_fee", money(f));
            store.addProperty("total_amount", money(num(store, "goods_amount") + f));
            for (JsonElement g : store.getAsJsonArray("goods")) {
                g.getAsJsonObject().addProperty("freight_id", f == 0 ? "-1" : "1");
            }
            mall.add(store);
        }
        JsonObject o = new JsonObject();
        o.add("mall", mall);
        o.add("tuan", tuan);
        o.addProperty("goods", goods);
        o.addProperty("freight", freight);
        return o;
    }

    /** cartconfirm: the order as it would be made, with the user's coupons, vouchers, balance and credits. */
    static JsonElement confirm(ShopServer.Req r) {
        JsonObject u = r.user();
        if (u == null) return fail("请先登录");
        List<JsonObject> lines = orderLines(r, str(u, "user_id"));
        if (lines.isEmpty()) return fail("请选择商品");
        JsonObject sp = split(r.s, lines, r.p("ext_region_id_1")), d = new JsonObject();
        JsonArray mall = sp.getAsJsonArray("mall"), tuanItems = sp.getAsJsonArray("tuan");
        double mallTotal = 0, tuanTotal = 0, mallGoods = 0;
        for (JsonElement e : mall) {
            mallTotal += num(e.getAsJsonObject(), "total_amount");
            mallGoods += num(e.getAsJsonObject(), "goods_amount");
        }
        for (JsonElement e : tuanItems) tuanTotal += num(e.getAsJsonObject(), "price") * num(e.getAsJsonObject(), "quantity");
        d.add("mall", mall);
        d.addProperty("mall_total", money(mallTotal));
        JsonObject tg = new JsonObject(), tuan = new JsonObject();
        tg.addProperty("goods_total_amount", money(tuanTotal));
        tg.addProperty("goods_amount", money(tuanTotal));
        tg.add("items", tuanItems);
        tuan.add("goods", tg);
        d.add("tuan", tuan);
        d.addProperty("total", money(mallTotal + tuanTotal));
        JsonObject detail = new JsonObject();
        detail.addProperty("all", sp.get("goods").getAsDouble());
        detail.addProperty("express", (int) sp.get("freight").getAsDouble());
        detail.addProperty("discount", 0);
        d.add("detail", detail);
        JsonArray quan = new JsonArray(), vouchers = new JsonArray();
        for (String kind : new String[]{"quans", "vouchers"}) {
            for (JsonObject q : unused(r.s, kind, str(u, "user_id"))) {
                if (num(q, "quan_min") > mallGoods) continue;
                JsonObject c = q.deepCopy();
                c.addProperty("is_check", "0");
                if (kind.equals("vouchers")) {
                    c.addProperty("sn", str(q, "voucher_sn"));
                    c.addProperty("end_time", str(q, "validity"));
                }
                (kind.equals("quans") ? quan : vouchers).add(c);
            }
        }
        d.add("quan", quan);
        d.add("my_voucher", vouchers);
        d.add("my_address", new JsonArray());
        JsonObject m = new JsonObject(), c = new JsonObject();
        m.addProperty("total", str(u, "money"));
        m.addProperty("available_money", str(u, "money"));
        d.add("my_money", m);
        c.addProperty("available_credits", str(u, "credits"));
        c.addProperty("available_amount", money(num(u, "credits") / CREDITS_RATE));
        d.add("credits", c);
        d.addProperty("is_bind_phone", str(u, "phone").isEmpty() ? "0" : "1");
        return ok(d);
    }

    /**
     * cartsubmit: one unpaid order (status 11) per shop and per group-buy item, added to the order store; the chosen
     * quans (quan_ids) and voucher (my_voucher with use_voucher=1, or voucher_ids) are used up, the quans taking off
     * at most the mall orders' goods and the voucher the group-buy orders' (as the checkout screen takes them), credits
     * (100 a yuan) and balance taken, the cart lines removed. data.order_id joins the new ids with "_".
     */
    static JsonElement submit(ShopServer.Req r) {
        JsonObject u = r.user();
        if (u == null) return fail("请先登录");
        String uid = str(u, "user_id");
        List<JsonObject> lines = orderLines(r, uid);
        if (lines.isEmpty()) return fail("请选择商品");
        String addrId = r.p("address_options").isEmpty() ? r.p("ship_info") : r.p("address_options");
        JsonObject addr = r.s.find("addresses", "addr_id", addrId);
        if (addr == null || !str(addr, "user_id").equals(uid)) return fail("请选择收货地址");
        String pay = r.p("payment").equals("1") ? "alipayapp" : r.p("payment").equals("24") ? "appwxpay" : null;
        if (pay == null) return fail("请选择支付方式");

        List<JsonObject> quans = new ArrayList<>();
        for (JsonObject q : unused(r.s, "quans", uid)) {
            if (Arrays.asList(r.p("quan_ids").split(",")).contains(str(q, "id"))) quans.add(q);
        }
        JsonObject voucher = null;
        String voucherId = r.p("use_voucher").equals("1") ? r.p("my_voucher") : r.p("voucher_ids");
        for (JsonObject v : unused(r.s, "vouchers", uid)) {
            if (str(v, "id").equals(voucherId)) voucher = v;
        }
        JsonObject sp = split(r.s, lines, str(addr, "ext_region_id_1"));
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement e : sp.getAsJsonArray("mall")) {
            JsonObject st = e.getAsJsonObject();
            orders.add(order(r, st.getAsJsonArray("goods"), str(st, "store_id"), str(st, "store_id"),
                    num(st, "goods_amount"), num(st, "total_fee"), r.p("postscript_" + str(st, "store_id")), null));
        }
        for (JsonElement e : sp.getAsJsonArray("tuan")) {
            JsonObject t = e.getAsJsonObject();
            JsonArray one = new JsonArray();
            one.add(t);
            orders.add(order(r, one, str(t, "store_id"), str(t, "item_id"), num(t, "price") * num(t, "quantity"),
                    0, r.p("order_message"), str(t, "item_id")));
        }
        double quanOff = 0, voucherOff = voucher == null ? 0 : num(voucher, "voucher_val"), owed = 0, off = 0;
        for (JsonObject q : quans) quanOff += num(q, "quan_val");
        for (JsonObject o : orders) {   // the coupons off the mall orders' goods, the voucher off the group orders' goods
            boolean tuan = o.has("group_id");
            double take = Math.min(tuan ? voucherOff : quanOff, num(o, "order_amount") - num(o, "shipping_fee") - num(o, "shipping_insurance"));
            if (tuan) voucherOff -= take; else quanOff -= take;
            o.addProperty("discount_amount", money(take));
            owed += num(o, "order_amount");
            off += take;
        }
        double credits = used(r, "use_credits") ? Math.min(owed - off, Math.floor(num(u, "credits")) / CREDITS_RATE) : 0;
        double balance = used(r, "use_money") ? Math.min(owed - off - credits, num(u, "money")) : 0;
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        for (JsonObject q : quans) q.addProperty("used_time", now);
        if (voucher != null) voucher.addProperty("used_time", now);
        u.addProperty("credits", String.valueOf(Math.round(num(u, "credits") - credits * CREDITS_RATE)));
        u.addProperty("money", money(num(u, "money") - balance));
        List<String> ids = place(r.s, orders, credits + balance, addr, pay);
        if (!r.p("is_buynow").equals("1")) remove(r.s, lines);
        JsonObject d = new JsonObject();
        d.addProperty("order_id", String.join("_", ids));
        return ok(d);
    }

    /** use_credits or use_money: "1" from the checkout, the amount from PreferentialActivity. */
    static boolean used(ShopServer.Req r, String k) {
        return !r.p(k).isEmpty() && Double.parseDouble(r.p(k)) > 0;
    }

    /**
     * One unpaid order in the order store's shape (goods as [goods_id, spec_id, quantity, price]; a group buy's
     * with extension tuan and group_id); shipping insurance (1.00) when shipping_insurance_KEY is 1.
     */
    static JsonObject order(ShopServer.Req r, JsonArray goods, String storeId, String key, double amount,
                            double fee, String postscript, String groupId) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", str(r.user(), "user_id"));
        o.addProperty("seller_id", storeId);
        o.addProperty("seller_name", str(r.s.find("stores", "store_id", storeId), "store_name"));
        o.addProperty("status", "11");
        if (groupId != null) {
            o.addProperty("extension", "tuan");
            o.addProperty("group_id", groupId);
        }
        o.addProperty("postscript", postscript);
        double insurance = r.p("shipping_insurance_" + key).equals("1") ? 1 : 0;
        o.addProperty("shipping_fee", money(fee));
        o.addProperty("shipping_insurance", money(insurance));
        o.addProperty("order_amount", money(amount + fee + insurance));
        JsonArray lines = new JsonArray();
        for (JsonElement e : goods) {
            JsonObject g = e.getAsJsonObject();
            JsonArray l = new JsonArray();
            l.add(str(spec(r.s, str(g, "spec_id"))[0], "goods_id"));
            l.add(str(g, "spec_id"));
            l.add(Integer.parseInt(str(g, "quantity")));
            l.add(str(g, "price"));
            lines.add(l);
        }
        o.add("goods", lines);
        return o;
    }

    /** Takes off from the orders in turn (added to any discount_amount they carry; final_amount), adds them to the order store with the address and returns their ids. */
    static List<String> place(ShopServer s, List<JsonObject> orders, double off, JsonObject addr, String pay) {
        List<String> ids = new ArrayList<>();
        for (JsonObject o : orders) {
            double take = Math.min(off, num(o, "order_amount") - num(o, "discount_amount"));
            off -= take;
            o.addProperty("discount_amount", money(num(o, "discount_amount") + take));
            o.addProperty("final_amount", money(num(o, "order_amount") - num(o, "discount_amount")));
            if (pay != null) o.addProperty("payment_code", pay);
            o.add("address", addr.deepCopy());
            ids.add(OrderCalls.add(s, o));
        }
        return ids;
    }
}
