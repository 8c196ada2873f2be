// Stand-in shop server (no real server can be had): the user's wallet (balance, top-ups and the pay host's
// gotopay_money), vouchers and coupons (the one coupon store, also used at checkout) and favourites, answered the
// way the app's parsing code reads them.
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static shopstub.ShopServer.fail;
import static shopstub.ShopServer.ok;
import static shopstub.ShopServer.str;

final class MineCalls {
    private MineCalls() {
    }

    static void register(ShopServer s) {
        s.on("my_money/money_detail", r -> signed(r, MineCalls::detail));
        s.on("my_money/recharge_record", r -> signed(r, x -> ok(page(mine(x, "recharges"), x))));
        s.on("my_money/in", r -> signed(r, MineCalls::topUp));
        s.on("my_money/cancel_recharge", r -> signed(r, MineCalls::cancel));
        s.on("/newpay/gotopay_money", MineCalls::pay);
        s.on("my_voucher/index", r -> signed(r, x -> ok(page(mine(x, "vouchers"), x))));
        s.on("quan/my_quan", r -> signed(r, x -> ok(page(mine(x, "quans"), x))));
        s.on("my_favorite/index", r -> signed(r, MineCalls::favorites));
        s.on("my_favorite/drop_new", r -> signed(r, MineCalls::drop));
    }

    static JsonElement signed(ShopServer.Req r, ShopServer.Call c) throws Exception {
        return r.user() == null ? fail("请先登录") : c.run(r);
    }

    static List<JsonElement> mine(ShopServer.Req r, String kind) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : r.s.obj("wallet").getAsJsonArray(kind)) {
            if (str(e.getAsJsonObject(), "user_id").equals(str(r.user(), "user_id"))) out.add(e);
        }
        return out;
    }

    /** offset/size when given, else all. */
    static JsonArray page(List<JsonElement> all, ShopServer.Req r) {
        JsonArray out = new JsonArray();
        (r.p("size").isEmpty() ? all : SaleCalls.page(all, r)).forEach(out::add);
        return out;
    }

    /** The movements; the balance travels in msg. */
    static JsonElement detail(ShopServer.Req r) {
        JsonObject o = ok(page(mine(r, "details"), r));
        o.addProperty("msg", str(r.user(), "money"));
        return o;
    }

    static JsonObject recharge(ShopServer.Req r, String id) {
        JsonArray a = new JsonArray();
        mine(r, "recharges").forEach(a::add);
        return GroupCalls.find(a, "id", id);
    }

    /** A top-up request of txt_money by payment_id (1, 18, 24); hid_id edits an applied one. */
    static JsonElement topUp(ShopServer.Req r) {
        String name = r.p("payment_id").equals("1") ? "支付宝" : r.p("payment_id").equals("24") ? "微信支付" : r.p("payment_id").equals("18") ? "线下充值" : null;
        if (name == null) return fail("请选择充值方式");
        if (!r.p("txt_money").matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(r.p("txt_money")) <= 0) return fail("请输入正确的金额");
        JsonObject t = r.p("hid_id").isEmpty() ? new JsonObject() : recharge(r, r.p("hid_id"));
        if (t == null || t.has("status") && t.get("status").getAsInt() != 1) return fail("该充值申请不能修改");
        if (!t.has("id")) {
            JsonArray all = r.s.obj("wallet").getAsJsonArray("recharges");
            String id = "" + (8000 + all.size());
            GroupCalls.put(t, "id", id, "user_id", str(r.user(), "user_id"), "order_sn", "R" + id, "app_time", GoodsCalls.date("" + System.currentTimeMillis() / 1000), "finish_time", "");
            t.addProperty("status", 1);
            all.add(t);
        }
        GroupCalls.put(t, "money", String.format("%.2f", Double.parseDouble(r.p("txt_money"))), "payment_id", r.p("payment_id"), "payment_name", name);
        return ok(GroupCalls.put(new JsonObject(), "order_id", str(t, "id")));
    }

    static JsonElement cancel(ShopServer.Req r) {
        JsonObject t = recharge(r, r.p("id"));
        if (t == null || t.get("status").getAsInt() != 1) return fail("该充值申请不能取消");
        t.addProperty("status", 4);
        return ok(null);
    }

    /** The pay string of an applied top-up: statCode 0 and data.paystring (alipayapp) or data.payinfo (appwxpay). */
    static JsonElement pay(ShopServer.Req r) {
        JsonObject t = GroupCalls.find(r.s.obj("wallet").getAsJsonArray("recharges"), "id", r.p("ids")), o = new JsonObject(), d = new JsonObject();
        if (t == null || t.get("status").getAsInt() != 1) {
            o.addProperty("statCode", 1);
            o.addProperty("msg", "充值单不存在或已支付");
            return o;
        }
        if (r.p("payment_code").equals("alipayapp")) {
            // The sign value is fixed text, not a signature made with a merchant key as Alipay's
            // app payment requires, so no real payment can complete with this string.
            d.addProperty("paystring", "out_trade_no=\"" + str(t, "order_sn") + "\"&total_fee=\"" + str(t, "money") + "\"&sign=\"stand-in\"");
        } else {
            // The WeChat Pay request has a fixed timestamp, nonce and sign where WeChat Pay needs
            // the current time, a fresh random nonce and a signature over the fields. The WeChat
            // SDK therefore cannot finish a real payment with it.
            d.addProperty("payinfo", "{\"appId\":\"YOUR_WECHAT_APP_ID\",\"partnerId\":\"1900000109\",\"prepayId\":\"wx" + str(t, "order_sn")
                    + "\",\"packageStr\":\"Sign=WXPay\",\"noncestr\":\"stand-in\",\"timestamp\":\"1700000000\",\"sign\":\"stand-in\"}");
        }
        o.addProperty("statCode", 0);
        o.add("data", d);
        return o;
    }

    static JsonElement favorites(ShopServer.Req r) {
        List<JsonElement> goods = new ArrayList<>();
        for (JsonElement e : r.s.arr("favorites")) {
            JsonObject f = e.getAsJsonObject();
            if (!str(f, "user_id").equals(str(r.user(), "user_id"))) continue;
            JsonObject g = r.s.find("goods", "goods_id", str(f, "item_id")).deepCopy();
            g.remove("specs");
            goods.add(g);
        }
        return ok(page(goods, r));
    }

    static JsonElement drop(ShopServer.Req r) {
        return r.s.arr("favorites").remove(GoodsCalls.findFavorite(r.s, str(r.user(), "user_id"), r.p("item_id")))
                ? ok(null) : fail("该商品不在收藏中");
    }
}
