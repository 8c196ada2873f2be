// Stand-in shop server (no real server can be had): the buyer's orders (list, detail, confirm, cancel, pay
// strings of the pay host, /newpay/), their tracking and their reviews (goods to review, add, edit, comment images),
// answered the way the app's order screens read them. The one order store is orders.json's "orders"; add() lets the
// checkouts and tests add orders.
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import static shopstub.ShopServer.fail;
import static shopstub.ShopServer.img;
import static shopstub.ShopServer.ok;
import static shopstub.ShopServer.str;

public final class OrderCalls {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(10000);

    private OrderCalls() {
    }

    static void register(ShopServer s) {
        for (JsonElement u : s.obj("orders").getAsJsonArray("users")) s.arr("users").add(u);
        for (JsonElement o : all(s, "orders")) defaults(o.getAsJsonObject());
        s.on("my_order/index", OrderCalls::list);
        s.on("my_order/view", r -> {
            JsonObject o = mine(r);
            return o == null ? fail("订单不存在") : ok(view(r.s, o));
        });
        s.on("my_order/confirm", r -> move(r, "30", "40"));
        s.on("my_order/cancel", r -> move(r, "11", "0"));
        s.on("/newpay/", OrderCalls::pay);
        s.on("gorder/express", OrderCalls::express);
        s.on("comment/new_comment_goods", OrderCalls::toReview);
        s.on("comment/new_comment_add", OrderCalls::review);
        s.on("comment/upload_image", OrderCalls::upload);
        s.on("comment/drop_comment_image", OrderCalls::dropImage);
        s.on("comment/my_comment", OrderCalls::myComments);
        s.on("comment/comment_data", OrderCalls::commentData);
        s.on("comment/comment_edit", OrderCalls::edit);
    }

    /**
     * Adds an order {user_id, status, seller_name, goods: [[goods_id, spec_id, quantity, optional price], ...], optional
     * shipping_fee, postscript, extension, amounts (discount_amount, final_amount...), address {consignee, region_name,
     * address, phone_mob}} and returns its new order_id.
     */
    public static String add(ShopServer s, JsonObject order) {
        String id = String.valueOf(NEXT_ID.incrementAndGet());
        order.addProperty("order_id", id);
        if (!order.has("add_time")) order.addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000));
        all(s, "orders").add(defaults(order));
        return id;
    }

    /** The live order with this id, or null. */
    public static JsonObject order(ShopServer s, String orderId) {
        for (JsonElement e : all(s, "orders")) {
            if (str(e.getAsJsonObject(), "order_id").equals(orderId)) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonArray all(ShopServer s, String name) { return s.obj("orders").getAsJsonArray(name); }

    static JsonObject defaults(JsonObject o) {
        String[][] d = {{"evaluation_status", "0"}, {"flag", "0"}, {"shipping_fee", "0.00"}, {"postscript", ""}, {"extension", "normal"}};
        for (String[] kv : d) if (!o.has(kv[0])) o.addProperty(kv[0], kv[1]);
        return o;
    }

    /** The signed-in user's order named by order_id, or null. */
    static JsonObject mine(ShopServer.Req r) {
        JsonObject u = r.user(), o = order(r.s, r.p("order_id"));
        return u == null || o == null || !str(o, "user_id").equals(str(u, "user_id")) ? null : o;
    }

    /** One goods line of an order: [goods_id, spec_id, quantity, optional price (else the spec's)] filled from goods.json. */
    static JsonObject line(ShopServer s, String orderId, JsonArray g) {
        JsonObject goods = s.find("goods", "goods_id", g.get(0).getAsString()), l = new JsonObject(), spec = null;
        for (JsonElement e : goods.getAsJsonArray("specs")) {
            if (str(e.getAsJsonObject(), "spec_id").equals(g.get(1).getAsString())) spec = e.getAsJsonObject();
        }
        l.addProperty("rec_id", orderId + "_" + g.get(1).getAsString());
        l.addProperty("goods_id", str(goods, "goods_id"));
        l.addProperty("spec_id", g.get(1).getAsString());
        l.addProperty("goods_name", str(goods, "goods_name"));
        l.addProperty("goods_image", str(goods, "default_image"));
        l.addProperty("price", g.size() > 3 ? g.get(3).getAsString() : str(spec, "price"));
        l.addProperty("quantity", g.get(2).getAsString());
        l.addProperty("specification", str(spec, "spec_1") + " " + str(spec, "spec_2"));
        return l;
    }

    static JsonArray lines(ShopServer s, JsonObject o) {
        JsonArray a = new JsonArray();
        for (JsonElement g : o.getAsJsonArray("goods")) a.add(line(s, str(o, "order_id"), g.getAsJsonArray()));
        return a;
    }

    static String money(double v) { return String.format("%.2f", v); }

    static double goodsAmount(ShopServer s, JsonObject o) {
        double sum = 0;
        for (JsonElement l : lines(s, o)) sum += Double.parseDouble(str(l.getAsJsonObject(), "price")) * l.getAsJsonObject().get("quantity").getAsInt();
        return sum;
    }

    /** What is left to pay: final_amount when the order has one (checkout orders), else goods plus shipping. */
    static double due(ShopServer s, JsonObject o) {
        return o.has("final_amount") ? Double.parseDouble(str(o, "final_amount")) : goodsAmount(s, o) + Double.parseDouble(str(o, "shipping_fee"));
    }

    /** An order as the list shows it (OrderModel). */
    static JsonObject summary(ShopServer s, JsonObject o) {
        JsonObject m = o.deepCopy();
        for (String k : new String[]{"goods", "parcels", "user_id", "address"}) m.remove(k);
        String id = str(o, "order_id");
        m.addProperty("order_sn", "2024" + id);
        m.addProperty("out_trade_sn", "T" + id);
        m.addProperty("final_amount", money(due(s, o)));
        m.add("order_goods_common", lines(s, o));
        return m;
    }

    /** An order as the detail screen reads it: address (order_extm), goods_list, amounts (detail), carrier. */
    static JsonObject view(ShopServer s, JsonObject o) {
        JsonObject m = summary(s, o), a = o.has("address") ? o.getAsJsonObject("address") : s.obj("orders").getAsJsonObject("address");
        JsonObject extm = new JsonObject(), goods = new JsonObject(), d = new JsonObject();
        extm.addProperty("order_id", str(o, "order_id"));
        for (String k : new String[]{"consignee", "region_name", "address", "phone_mob"}) extm.addProperty(k, str(a, k));
        extm.addProperty("shipping_fee", str(o, "shipping_fee"));
        m.add("order_extm", extm);
        for (JsonElement l : m.getAsJsonArray("order_goods_common")) goods.add(str(l.getAsJsonObject(), "rec_id"), l);
        m.add("goods_list", goods);
        d.addProperty("shipping_fee", str(o, "shipping_fee"));
        d.addProperty("goods_amount", money(goodsAmount(s, o)));
        d.addProperty("final_amount", str(m, "final_amount"));
        for (String k : new String[]{"discount_amount", "account_amount", "credits_amount", "voucher_amount", "shipping_insurance", "phone_price_discount", "quan_amount"}) {
            d.addProperty(k, o.has(k) ? str(o, k) : "0.00");
        }
        m.add("detail", d);
        boolean paid = !str(o, "status").equals("11") && !str(o, "status").equals("0");
        String code = str(o, "payment_code");
        m.addProperty("payment_name", !paid ? "" : code.equals("appwxpay") ? "微信支付" : code.equals("alipayapp") ? "支付宝" : "");
        JsonArray p = o.has("parcels") ? o.getAsJsonArray("parcels") : new JsonArray();
        m.addProperty("express", p.size() > 0 ? str(p.get(0).getAsJsonObject(), "invoice_inc") : "");
        return m;
    }

    /** POST my_order: the user's orders, newest first, by status (0 all; 40 with evaluation_status=2: not reviewed) or keywords. */
    static JsonElement list(ShopServer.Req r) {
        JsonObject u = r.user();
        if (u == null) return fail("请先登录");
        String status = r.p("status"), kw = r.p("keywords");
        JsonArray found = new JsonArray(), page = new JsonArray();
        JsonArray orders = all(r.s, "orders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i).getAsJsonObject(), m = summary(r.s, o);
            if (!str(o, "user_id").equals(str(u, "user_id"))) continue;
            if (!status.isEmpty() && !status.equals("0") && !status.equals(str(o, "status"))) continue;
            if (r.p("evaluation_status").equals("2") && str(o, "evaluation_status").equals("1")) continue;
            if (!kw.isEmpty() && !(str(m, "order_sn") + m.get("order_goods_common")).contains(kw)) continue;
            found.add(m);
        }
        int offset = r.p("offset").isEmpty() ? 0 : Integer.parseInt(r.p("offset"));
        int size = r.p("size").isEmpty() ? 40 : Integer.parseInt(r.p("size"));
        for (int i = offset; i < Math.min(found.size(), offset + size); i++) page.add(found.get(i));
        JsonObject out = ok(!kw.isEmpty() && page.size() == 0 ? new JsonPrimitive("") : page);
        out.add("hb", r.s.obj("orders").get("hb"));
        return out;
    }

    /** confirm (30 -> 40, to review) and cancel (11 -> 0). */
    static JsonElement move(ShopServer.Req r, String from, String to) {
        JsonObject o = mine(r);
        if (o == null) return fail("订单不存在");
        if (!str(o, "status").equals(from)) return fail("订单状态已改变");
        o.addProperty("status", to);
        return ok(new JsonObject());
    }

    /** GET /newpay/?ids=1,2&payment_code=alipayapp|appwxpay: the pay string (Alipay) or pay request (WeChat) of unpaid orders. */
    static JsonElement pay(ShopServer.Req r) {
        JsonObject out = new JsonObject(), d = new JsonObject();
        double total = 0;
        for (String id : r.p("ids").split(",")) {
            JsonObject o = order(r.s, id);
            if (o == null || !str(o, "status").equals("11")) return payFail(out, "订单不存在或已支付");
            total += due(r.s, o);
        }
        String trade = "T" + r.p("ids").replace(",", "_");
        if (r.p("payment_code").equals("appwxpay")) {
            JsonObject w = new JsonObject();
            // In WeChat Pay the prepayId comes from an order placed with WeChat, and sign is a
            // signature over these fields. Here the prepayId is built from the order ids and sign
            // is fixed text, so no real payment can complete.
            String[][] f = {{"appId", "YOUR_WX_APP_ID"}, {"partnerId", "1900000109"}, {"prepayId", "wx" + trade}, {"packageStr", "Sign=WXPay"},
                    {"noncestr", Long.toHexString(ShopServer.RANDOM.nextLong())}, {"timestamp", String.valueOf(System.currentTimeMillis() / 1000)}, {"sign", "standin"}};
            for (String[] kv : f) w.addProperty(kv[0], kv[1]);
            d.add("payinfo", w);
        } else if (r.p("payment_code").equals("alipayapp")) {
            // The sign is fixed text, not a signature made with a merchant key as Alipay requires.
            // No trade is created with Alipay for this string.
            d.addProperty("paystring", "out_trade_no=\"" + trade + "\"&subject=\"订单" + r.p("ids") + "\"&total_fee=\"" + money(total) + "\"&sign=\"standin\"");
        } else {
            return payFail(out, "不支持的支付方式");
        }
        out.addProperty("statCode", 0);
        out.addProperty("msg", "");
        out.add("data", d);
        return out;
    }

    static JsonObject payFail(JsonObject out, String msg) {
        out.addProperty("statCode", 1);
        out.addProperty("msg", msg);
        return out;
    }

    /** POST gorder/express: with is_new_edition=1 every parcel [{invoice_no, invoice_inc, data}], else the first as {status, mailNo, expTextName, data}. */
    static JsonElement express(ShopServer.Req r) {
        JsonObject o = mine(r);
        if (o == null) return fail("订单不存在");
        JsonArray parcels = o.has("parcels") ? o.getAsJsonArray("parcels") : new JsonArray();
        if (r.p("is_new_edition").equals("1")) return ok(parcels);
        JsonObject first = parcels.size() > 0 ? parcels.get(0).getAsJsonObject() : new JsonObject(), d = new JsonObject();
        d.addProperty("status", parcels.size() == 0 ? "0" : "1");
        d.addProperty("mailNo", str(first, "invoice_no"));
        d.addProperty("expTextName", str(first, "invoice_inc"));
        d.add("data", first.has("data") && first.get("data").isJsonArray() ? first.get("data") : new JsonArray());
        return ok(d);
    }

    static JsonObject comment(ShopServer s, String field, String value, String field2, String value2) {
        for (JsonElement e : all(s, "comments")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, field).equals(value) && str(c, field2).equals(value2)) return c;
        }
        return null;
    }

    static JsonArray images(ShopServer s, JsonObject c) {
        JsonArray a = new JsonArray();
        for (JsonElement id : c.getAsJsonArray("files")) {
            for (JsonElement f : all(s, "files")) {
                if (str(f.getAsJsonObject(), "file_id").equals(id.getAsString())) a.add(f.getAsJsonObject().deepCopy());
            }
        }
        return a;
    }

    /** POST comment/new_comment_goods: the order with its goods, each with its comment ({error:"1"}, empty texts, when none yet), and the tags. */
    static JsonElement toReview(ShopServer.Req r) {
        JsonObject o = mine(r);
        if (o == null) return fail("订单不存在");
        JsonObject d = summary(r.s, o);
        d.add("tag", r.s.obj("orders").get("tags"));
        for (JsonElement e : d.getAsJsonArray("order_goods_common")) {
            JsonObject l = e.getAsJsonObject(), c = comment(r.s, "order_id", str(o, "order_id"), "goods_id", str(l, "goods_id")), cm = new JsonObject();
            cm.addProperty("error", c == null ? "1" : "0");
            if (c != null) cm.addProperty("star_level", str(c, "star_level"));
            cm.addProperty("title", c == null ? "" : str(c, "title"));
            cm.addProperty("content", c == null ? "" : str(c, "content"));
            if (c != null) cm.add("image_url", images(r.s, c));
            l.add("comment", cm);
        }
        d.add("order_goods", d.remove("order_goods_common"));
        return ok(d);
    }

    static String star(String v) { return String.valueOf((int) Float.parseFloat(v)); }

    static JsonArray ids(String csv) {
        JsonArray a = new JsonArray();
        for (String id : csv.split(",")) if (!id.isEmpty()) a.add(id);
        return a;
    }

    /** POST comment/new_comment_add: star_level_G and content_G (title_G, file_id_G optional) for every goods G; the order is then reviewed. */
    static JsonElement review(ShopServer.Req r) {
        JsonObject o = mine(r);
        if (o == null) return fail("订单不存在");
        JsonArray lines = lines(r.s, o);
        for (JsonElement e : lines) {
            String g = str(e.getAsJsonObject(), "goods_id");
            if (r.p("star_level_" + g).isEmpty() || r.p("content_" + g).isEmpty()) return fail("请为每件商品打分并填写评价");
        }
        for (JsonElement e : lines) {
            String g = str(e.getAsJsonObject(), "goods_id");
            JsonObject c = comment(r.s, "order_id", str(o, "order_id"), "goods_id", g);
            if (c == null) {
                c = new JsonObject();
                c.addProperty("id", String.valueOf(NEXT_ID.incrementAndGet()));
                c.addProperty("user_id", str(o, "user_id"));
                c.addProperty("order_id", str(o, "order_id"));
                c.addProperty("goods_id", g);
                c.addProperty("add_time", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
                c.addProperty("good_count", "0");
                c.add("replies", new JsonArray());
                all(r.s, "comments").add(c);
            }
            c.addProperty("star_level", star(r.p("star_level_" + g)));
            c.addProperty("title", r.p("title_" + g));
            c.addProperty("content", r.p("content_" + g));
            c.add("files", ids(r.p("file_id_" + g)));
        }
        o.addProperty("evaluation_status", "1");
        return ok(new JsonObject());
    }

    /** POST comment/upload_image, multipart: "token" and one "image[]" part a file; answers the new file ids. */
    static JsonElement upload(ShopServer.Req r) {
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        int count = 0;
        // Each image[] part with a body is only counted and its bytes are never kept, so the
        // image_url recorded below for each new id is not backed by the uploaded picture.
        for (String part : body.split(Pattern.quote("--" + r.type.replaceFirst(".*boundary=([^;]+).*", "$1")))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            if (part.substring(0, h).contains("name=\"token\"")) r.p.put("token", part.substring(h + 4).trim());
            if (part.substring(0, h).contains("name=\"image[]\"") && part.length() > h + 6) count++;
        }
        JsonObject u = r.user();
        if (u == null) return fail("请先登录");
        if (count == 0) return fail("请选择图片");
        JsonArray ids = new JsonArray();
        for (int i = 0; i < count; i++) {
            String id = String.valueOf(NEXT_ID.incrementAndGet());
            JsonObject f = new JsonObject();
            f.addProperty("file_id", id);
            f.addProperty("user_id", str(u, "user_id"));
            f.addProperty("image_url", "/ecmme/comment/" + id + ".jpg");
            all(r.s, "files").add(f);
            ids.add(id);
        }
        return ok(ids);
    }

    /** POST comment/drop_comment_image {file_id}: drops one of the user's images. */
    static JsonElement dropImage(ShopServer.Req r) {
        JsonObject u = r.user();
        if (u == null) return fail("请先登录");
        for (JsonElement f : all(r.s, "files")) {
            JsonObject o = f.getAsJsonObject();
            if (str(o, "file_id").equals(r.p("file_id")) && str(o, "user_id").equals(str(u, "user_id"))) {
                all(r.s, "files").remove(f);
                for (JsonElement c : all(r.s, "comments")) c.getAsJsonObject().getAsJsonArray("files").remove(new JsonPrimitive(r.p("file_id")));
                return ok(new JsonObject());
            }
        }
        return fail("图片不存在");
    }

    /** A comment as "my comments" and the edit screen read it (EstimateListBean). */
    static JsonObject bean(ShopServer s, JsonObject c) {
        JsonObject o = order(s, str(c, "order_id")), b = new JsonObject();
        for (JsonElement l : lines(s, o)) {
            if (str(l.getAsJsonObject(), "goods_id").equals(str(c, "goods_id"))) b = l.getAsJsonObject();
        }
        b.addProperty("id", str(c, "id"));
        b.addProperty("default_image", str(b, "goods_image"));
        for (String k : new String[]{"star_level", "content", "add_time"}) b.addProperty(k, str(c, k));
        b.addProperty("good_count", str(c, "good_count"));
        b.addProperty("reply_count", String.valueOf(c.getAsJsonArray("replies").size()));
        b.addProperty("total_credits", 0);
        b.add("image", images(s, c));
        return b;
    }

    /** POST comment/my_comment&offset&size: {to_be_comments: goods awaiting a review, comments: newest first}. */
    static JsonElement myComments(ShopServer.Req r) {
        JsonObject u = r.user();
        if (u == null) return fail("请先登录");
        int waiting = 0, offset = Integer.parseInt(r.p("offset")), size = Integer.parseInt(r.p("size"));
        for (JsonElement e : all(r.s, "orders")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "user_id").equals(str(u, "user_id")) && str(o, "status").equals("40") && !str(o, "evaluation_status").equals("1")) {
                waiting += o.getAsJsonArray("goods").size();
            }
        }
        JsonArray mine = new JsonArray(), page = new JsonArray();
        JsonArray comments = all(r.s, "comments");
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (str(comments.get(i).getAsJsonObject(), "user_id").equals(str(u, "user_id"))) mine.add(bean(r.s, comments.get(i).getAsJsonObject()));
        }
        for (int i = offset; i < Math.min(mine.size(), offset + size); i++) page.add(mine.get(i));
        JsonObject d = new JsonObject();
        d.addProperty("to_be_comments", waiting);
        d.add("comments", page);
        return ok(d);
    }

    static JsonObject myComment(ShopServer.Req r) {
        JsonObject u = r.user(), c = comment(r.s, "id", r.p("com_id"), "goods_id", r.p("goods_id"));
        return u == null || c == null || !str(c, "user_id").equals(str(u, "user_id")) ? null : c;
    }

    /** GET comment/comment_data&token&com_id&goods_id: {comments: [the comment, its goods image a full URL], tag}. */
    static JsonElement commentData(ShopServer.Req r) {
        JsonObject c = myComment(r), d = new JsonObject();
        if (c == null) return fail("评价不存在");
        JsonObject b = bean(r.s, c);
        b.addProperty("default_image", img(str(b, "goods_image")));
        JsonArray list = new JsonArray();
        list.add(b);
        d.add("comments", list);
        d.add("tag", r.s.obj("orders").get("tags"));
        return ok(d);
    }

    /** POST comment/comment_edit {com_id, goods_id, content, star_level, file_id (added), del_file_id (dropped)}. */
    static JsonElement edit(ShopServer.Req r) {
        JsonObject c = myComment(r);
        if (c == null) return fail("评价不存在");
        if (r.p("content").isEmpty()) return fail("请填写评价");
        c.addProperty("content", r.p("content"));
        c.addProperty("star_level", star(r.p("star_level")));
        JsonArray files = c.getAsJsonArray("files");
        files.addAll(ids(r.p("file_id")));
        for (JsonElement id : ids(r.p("del_file_id"))) files.remove(id);
        return ok(new JsonObject());
    }
}
