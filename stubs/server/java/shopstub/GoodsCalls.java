// Stand-in shop server (no real server can be had): categories, brands, search, goods detail, freight, favourites
// (the one store, favorites.json) and goods comments, answered the way the app's parsing code reads them.
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static shopstub.ShopServer.fail;
import static shopstub.ShopServer.ok;
import static shopstub.ShopServer.str;

final class GoodsCalls {
    private GoodsCalls() {
    }

    static void register(ShopServer s) {
        s.on("default/gcategory_index", GoodsCalls::categories);
        s.on("default/get_gcategory_23", GoodsCalls::category);
        s.on("default/brand_all", GoodsCalls::brands);
        s.on("search/hot_keywords", r -> ok(r.s.obj("search").get("hot_keywords")));
        s.on("search/index", GoodsCalls::search);
        s.on("goods/index", GoodsCalls::detail);
        s.on("goods/get_freight", GoodsCalls::freight);
        s.on("goods/desc", r -> {
            JsonObject o = ok(null);
            o.addProperty("url", "http://m.shop.example/goods/desc-" + r.p("id") + ".html");
            return o;
        });
        s.on("my_favorite/add", r -> favorite(r, true));
        s.on("my_favorite/drop", r -> favorite(r, false));
        s.on("comment/new_index", GoodsCalls::comments);
        s.on("comment/comment_reply_list", GoodsCalls::replies);
        s.on("comment/reply_comment", GoodsCalls::reply);
    }

    /** Hot categories are the second level, the full list the first; each with its icon as app_icon. */
    static JsonElement categories(ShopServer.Req r) {
        JsonObject d = new JsonObject();
        JsonArray hot = new JsonArray(), all = new JsonArray();
        for (JsonElement e : r.s.arr("categories")) {
            (str(e.getAsJsonObject(), "parent_id").equals("0") ? all : hot).add(cate(e.getAsJsonObject()));
        }
        d.add("cate_hot", hot);
        d.add("cate_list", all);
        return ok(d);
    }

    /** One category as a section holding its sub-categories, and the brands of the goods under it. */
    static JsonElement category(ShopServer.Req r) {
        ShopServer s = r.s;
        JsonObject c = s.find("categories", "cate_id", r.p("cate_id"));
        if (c == null) return fail("分类不存在");
        JsonObject section = cate(c), d = new JsonObject();
        JsonArray children = new JsonArray(), sections = new JsonArray(), brands = new JsonArray();
        for (JsonElement e : s.arr("categories")) {
            if (str(e.getAsJsonObject(), "parent_id").equals(r.p("cate_id"))) children.add(cate(e.getAsJsonObject()));
        }
        section.add("children", children);
        sections.add(section);
        for (JsonElement b : s.arr("brands")) {
            for (JsonElement g : s.arr("goods")) {
                JsonObject go = g.getAsJsonObject();
                if (str(go, "brand_id").equals(str(b.getAsJsonObject(), "brand_id"))
                        && HomeCalls.inCategory(s, str(go, "cate_id"), r.p("cate_id"))) {
                    brands.add(b);
                    break;
                }
            }
        }
        d.add("category", sections);
        d.add("brands", brands);
        return ok(d);
    }

    static JsonObject cate(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.addProperty("app_icon", str(c, "image"));
        return o;
    }

    /** All brands recommended, their tags, and the brands of each tag. */
    static JsonElement brands(ShopServer.Req r) {
        JsonObject d = new JsonObject(), all = new JsonObject();
        JsonArray tags = new JsonArray();
        for (JsonElement e : r.s.arr("brands")) {
            String tag = str(e.getAsJsonObject(), "tag");
            if (!all.has(tag)) {
                all.add(tag, new JsonArray());
                tags.add(tag);
            }
            all.getAsJsonArray(tag).add(e);
        }
        d.add("recommended", r.s.arr("brands"));
        d.add("tag", tags);
        d.add("all", all);
        return ok(d);
    }

    /**
     * Goods by keyword (in the goods, category or brand name), cate_id (with sub-categories), brand_id, quan_id and
     * attribute filters attr_<attr_id>=<ad_id>; order "sales desc", "price asc" or "price desc"; offset/size paging.
     * stats.by_attr offers the attributes not filtered on yet of the goods the other filters find.
     */
    static JsonElement search(ShopServer.Req r) {
        ShopServer s = r.s;
        String kw = r.p("keyword"), cate = given(r, "cate_id"), brand = given(r, "brand_id"), quan = given(r, "quan_id");
        JsonArray quanGoods = quan.isEmpty() ? null : s.obj("wallet").getAsJsonObject("quan_goods").getAsJsonArray(quan);
        List<JsonObject> hits = new ArrayList<>();
        Map<String, JsonObject> attrs = new LinkedHashMap<>();
        for (JsonElement e : s.arr("goods")) {
            JsonObject g = e.getAsJsonObject();
            String names = str(g, "goods_name") + " " + str(s.find("categories", "cate_id", str(g, "cate_id")), "cate_name")
                    + " " + str(s.find("brands", "brand_id", str(g, "brand_id")), "brand_name");
            if (!names.contains(kw) || !brand.isEmpty() && !brand.equals(str(g, "brand_id"))
                    || !cate.isEmpty() && !HomeCalls.inCategory(s, str(g, "cate_id"), cate)
                    || !quan.isEmpty() && (quanGoods == null || !quanGoods.contains(g.get("goods_id")))) {
                continue;
            }
            boolean match = true;
            for (JsonElement a : attrsOf(s, g)) {
                JsonObject at = a.getAsJsonObject();
                String key = "attr_" + str(at, "attr_id");
                if (r.p.containsKey(key)) {
                    match &= r.p(key).equals(str(at, "ad_id"));
                    continue;
                }
                JsonObject label = attrs.computeIfAbsent(key, k -> attrLabel(at, k));
                JsonObject v = new JsonObject();
                v.addProperty("ad_id", str(at, "ad_id"));
                v.addProperty("attr_id", str(at, "attr_id"));
                v.addProperty("content", str(at, "attr_value"));
                if (!label.getAsJsonArray("v").contains(v)) label.getAsJsonArray("v").add(v);
            }
            for (String key : r.p.keySet()) {
                if (key.startsWith("attr_") && !hasAttr(s, g, key)) match = false;
            }
            if (match) hits.add(g);
        }
        String order = r.p("order");
        if (order.startsWith("sales")) hits.sort(Comparator.comparingDouble(g -> -num(g, "sales")));
        if (order.startsWith("price")) hits.sort(Comparator.comparingDouble(g -> num(g, "price")));
        if (order.equals("price desc")) java.util.Collections.reverse(hits);
        int offset = r.p("offset").isEmpty() ? 0 : Integer.parseInt(r.p("offset"));
        int size = r.p("size").isEmpty() ? 40 : Integer.parseInt(r.p("size"));
        JsonArray list = new JsonArray(), byAttr = new JsonArray();
        for (int i = offset; i < Math.min(hits.size(), offset + size); i++) list.add(listItem(hits.get(i)));
        attrs.values().forEach(byAttr::add);
        JsonObject stats = new JsonObject(), d = new JsonObject();
        stats.addProperty("total_count", String.valueOf(hits.size()));
        stats.add("by_attr", byAttr);
        d.add("stats", stats);
        d.add("list", list);
        return ok(d);
    }

    static String given(ShopServer.Req r, String k) {
        return r.p(k).equals("null") ? "" : r.p(k);
    }

    static double num(JsonObject o, String k) {
        return Double.parseDouble(str(o, k));
    }

    static JsonArray attrsOf(ShopServer s, JsonObject g) {
        JsonArray a = s.obj("goods_attrs").getAsJsonArray(str(g, "goods_id"));
        return a == null ? new JsonArray() : a;
    }

    static boolean hasAttr(ShopServer s, JsonObject g, String key) {
        for (JsonElement a : attrsOf(s, g)) {
            if (key.equals("attr_" + str(a.getAsJsonObject(), "attr_id"))) return true;
        }
        return false;
    }

    static JsonObject attrLabel(JsonObject at, String key) {
        JsonObject l = new JsonObject();
        l.addProperty("attr_id", str(at, "attr_id"));
        l.addProperty("k", key);
        l.addProperty("name", str(at, "attr_name"));
        l.add("v", new JsonArray());
        return l;
    }

    /** A goods as a search row (GoodsModel). */
    static JsonObject listItem(JsonObject g) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"goods_id", "goods_name", "default_image", "price", "market_price", "reduce", "sales"}) {
            o.addProperty(k, str(g, k));
        }
        o.addProperty("flag_quan", "0");
        return o;
    }

    /** The goods detail: specs by colour (spec_1) and size (spec_2), its store, regions, images, attributes. */
    static JsonElement detail(ShopServer.Req r) {
        ShopServer s = r.s;
        JsonObject g = s.find("goods", "goods_id", r.p("id")), u = r.user();
        if (g == null) return fail("商品不存在");
        JsonObject d = listItem(g), store = s.find("stores", "store_id", str(g, "store_id"));
        String gid = str(g, "goods_id"), sgid = gid + "-" + str(g, "store_id");
        for (String k : new String[]{"cate_id", "brand_id", "store_id"}) d.addProperty(k, str(g, k));
        d.addProperty("guide", "");
        d.addProperty("guide_display", "0");
        d.addProperty("range", "");
        d.addProperty("is_fav", u != null && findFavorite(s, str(u, "user_id"), gid) != null ? 1 : 0);
        JsonArray specs = new JsonArray(), colors = new JsonArray(), sizes = new JsonArray(), images = new JsonArray();
        List<String> colorNames = new ArrayList<>(), sizeNames = new ArrayList<>();
        int stock = 0;
        for (JsonElement e : g.getAsJsonArray("specs")) {
            JsonObject sp = e.getAsJsonObject().deepCopy();
            String c = str(sp, "spec_1"), z = str(sp, "spec_2");
            if (!colorNames.contains(c)) colors.add(specPart(colorNames, c, "spec_1"));
            if (!sizeNames.contains(z)) sizes.add(specPart(sizeNames, z, "spec_2"));
            sp.addProperty("spec_1_id", String.valueOf(colorNames.indexOf(c) + 1));
            sp.addProperty("spec_2_id", String.valueOf(sizeNames.indexOf(z) + 1));
            sp.addProperty("stock", str(sp, "stock"));
            stock += sp.get("stock").getAsInt();
            for (String k : new String[]{"goods_id", "store_id"}) sp.addProperty(k, str(g, k));
            sp.addProperty("s_gid", sgid);
            sp.addProperty("phone_goods_price", "");
            sp.addProperty("zunlv_price", "");
            sp.addProperty("is_pic", "");
            specs.add(sp);
        }
        d.add("_specs", specs);
        d.add("color", colors);
        d.add("spec", sizes);
        d.addProperty("total_stock", String.valueOf(stock));
        for (String img : new String[]{str(g, "default_image"), str(g, "default_image").replace(".jpg", "_2.jpg")}) {
            JsonObject i = new JsonObject();
            i.addProperty("image_url", img);
            images.add(i);
        }
        d.add("_images", images);
        JsonArray attrs = new JsonArray(), regions = new JsonArray(), stores = new JsonArray();
        for (JsonElement a : attrsOf(s, g)) attrs.add(a);
        d.add("attrs", attrs);
        for (JsonElement e : s.arr("regions")) {
            if (str(e.getAsJsonObject(), "parent_id").equals("0")) regions.add(e);
        }
        d.add("region", regions);
        JsonObject si = new JsonObject();
        si.addProperty("s_gid", sgid);
        si.addProperty("goods_id", gid);
        si.addProperty("store_id", str(g, "store_id"));
        si.addProperty("store_name", str(store, "store_name"));
        si.addProperty("region_name", str(store, "region_name"));
        si.addProperty("ext_activity_type", "0");
        si.addProperty("cheapest_i_id", "");
        stores.add(si);
        d.add("store_inf", stores);
        int count = 0, sum = 0;
        for (JsonObject c : commentsOf(s, gid)) {
            count++;
            sum += Integer.parseInt(str(c, "star_level"));
        }
        d.addProperty("sl_count", String.valueOf(count));
        d.addProperty("sl_sum", String.valueOf(sum));
        JsonObject group = s.find("groups", "goods_id", gid);
        d.addProperty("has_tuan", group == null ? "0" : "1");
        if (group != null) d.addProperty("tuan_price", str(group, "price"));
        return ok(d);
    }

    static JsonObject specPart(List<String> names, String name, String key) {
        names.add(name);
        JsonObject o = new JsonObject();
        o.addProperty(key, name);
        o.addProperty(key + "_id", String.valueOf(names.size()));
        return o;
    }

    /** Freight of a store's goods (s_gid = goods_id-store_id) to the province of region_id. */
    static JsonElement freight(ShopServer.Req r) {
        ShopServer s = r.s;
        JsonObject store = s.find("stores", "store_id", r.p("s_gid").replaceFirst(".*-", ""));
        JsonObject region = s.find("regions", "region_id", r.p("region_id"));
        if (store == null) return fail("商品不存在");
        if (region == null) return fail("请选择配送地区");
        return ok(freight(s, store, region));
    }

    /** A store's freight to the province of region, else (no freight set there, or no region) its default_freight. */
    static JsonElement freight(ShopServer s, JsonObject store, JsonObject region) {
        while (region != null && !str(region, "parent_id").equals("0")) region = s.find("regions", "region_id", str(region, "parent_id"));
        JsonElement f = region == null ? null : store.getAsJsonObject("freight").get(str(region, "region_id"));
        return f != null ? f : store.get("default_freight");
    }

    static JsonObject findFavorite(ShopServer s, String userId, String itemId) {
        for (JsonElement e : s.arr("favorites")) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, "user_id").equals(userId) && str(f, "item_id").equals(itemId)) return f;
        }
        return null;
    }

    /** Adds (add) or removes (drop) goods item_id to/from the signed-in user's favourites. */
    static JsonElement favorite(ShopServer.Req r, boolean add) {
        ShopServer s = r.s;
        JsonObject u = r.user();
        if (u == null) return fail("请先登录");
        if (s.find("goods", "goods_id", r.p("item_id")) == null) return fail("商品不存在");
        if (add) addFavorite(s, str(u, "user_id"), r.p("item_id"));
        else s.arr("favorites").remove(findFavorite(s, str(u, "user_id"), r.p("item_id")));
        return ok(null);
    }

    static void addFavorite(ShopServer s, String userId, String itemId) {
        if (findFavorite(s, userId, itemId) != null) return;
        JsonObject f = new JsonObject();
        f.addProperty("user_id", userId);
        f.addProperty("item_id", itemId);
        f.addProperty("type", "goods");
        f.addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000));
        s.arr("favorites").add(f);
    }

    static List<JsonObject> commentsOf(ShopServer s, String goodsId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.arr("comments")) {
            if (str(e.getAsJsonObject(), "goods_id").equals(goodsId)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    static String date(String unix) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(Long.parseLong(unix) * 1000));
    }

    static String evaluate(JsonObject c) {
        int star = Integer.parseInt(str(c, "star_level"));
        return star >= 4 ? "好评" : star == 3 ? "中评" : "差评";
    }

    /**
     * A goods' comments, offset/size paged. With type (1 all, 2 with text, 3 with images): the three counts and the
     * comments as review rows; without type: a plain array of comment rows (add_time in unix seconds).
     */
    static JsonElement comments(ShopServer.Req r) {
        List<JsonObject> all = commentsOf(r.s, r.p("goods_id")), shown = new ArrayList<>();
        int text = 0, pics = 0;
        for (JsonObject c : all) {
            boolean hasText = !str(c, "content").isEmpty(), hasPics = c.getAsJsonArray("images").size() > 0;
            text += hasText ? 1 : 0;
            pics += hasPics ? 1 : 0;
            if (r.p("type").equals("2") && !hasText || r.p("type").equals("3") && !hasPics) continue;
            shown.add(c);
        }
        int offset = r.p("offset").isEmpty() ? 0 : Integer.parseInt(r.p("offset"));
        int size = r.p("size").isEmpty() ? 40 : Integer.parseInt(r.p("size"));
        JsonArray rows = new JsonArray();
        for (int i = offset; i < Math.min(shown.size(), offset + size); i++) {
            JsonObject c = shown.get(i), o = new JsonObject();
            for (String k : new String[]{"id", "goods_id", "user_name", "star_level", "content", "good_count"}) {
                o.addProperty(k, str(c, k));
            }
            if (r.p("type").isEmpty()) {
                o.addProperty("title", evaluate(c));
                o.addProperty("add_time", str(c, "add_time"));
                rows.add(o);
                continue;
            }
            o.addProperty("evaluate", evaluate(c));
            o.addProperty("add_time", date(str(c, "add_time")));
            o.addProperty("reply_count", String.valueOf(c.getAsJsonArray("replies").size()));
            o.add("total_credits", c.get("total_credits"));
            JsonArray images = new JsonArray();
            for (JsonElement im : c.getAsJsonArray("images")) {
                JsonObject image = new JsonObject();
                image.add("image_url", im);
                images.add(image);
            }
            o.add("image", images);
            rows.add(o);
        }
        if (r.p("type").isEmpty()) return ok(rows);
        JsonObject d = new JsonObject();
        d.addProperty("all_comments", all.size());
        d.addProperty("has_content_comments", text);
        d.addProperty("has_pic_comments", pics);
        d.add("comments", rows);
        return ok(d);
    }

    /** A goods comment or an order's review, by id. */
    static JsonObject comment(ShopServer s, String id) {
        JsonObject c = s.find("comments", "id", id);
        return c != null ? c : OrderCalls.comment(s, "id", id, "id", id);
    }

    static JsonElement replies(ShopServer.Req r) {
        JsonObject c = comment(r.s, r.p("com_id"));
        if (c == null) return fail("评论不存在");
        JsonArray out = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("replies")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("add_time", date(str(o, "add_time")));
            out.add(o);
        }
        return ok(out);
    }

    /** type 1: a reply with content by the signed-in user; type 2: one more "useful" vote. */
    static JsonElement reply(ShopServer.Req r) {
        JsonObject u = r.user(), c = comment(r.s, r.p("com_id"));
        if (u == null) return fail("请先登录");
        if (c == null) return fail("评论不存在");
        if (r.p("type").equals("2")) {
            c.addProperty("good_count", String.valueOf(Integer.parseInt(str(c, "good_count")) + 1));
            return ok(null);
        }
        if (r.p("content").trim().isEmpty()) return fail("回复内容不能为空");
        JsonObject reply = new JsonObject();
        reply.addProperty("user_name", str(u, "user_name"));
        reply.addProperty("content", r.p("content"));
        reply.addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000));
        c.getAsJsonArray("replies").add(reply);
        return ok(null);
    }
}
