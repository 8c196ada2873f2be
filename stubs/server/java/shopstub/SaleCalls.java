// Stand-in shop server (no real server can be had): special sales (tmh) and their goods, answered the way
// the app's parsing code reads them.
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

final class SaleCalls {
    private SaleCalls() {
    }

    static void register(ShopServer s) {
        s.on("tmh/index", SaleCalls::list);
        s.on("tmh/goods_list", SaleCalls::goods);
    }

    /** A sale as SaleModel: images as full URLs, without its goods ids. */
    static JsonObject sale(JsonElement e) {
        JsonObject o = e.getAsJsonObject().deepCopy();
        o.remove("goods_ids");
        o.addProperty("image_url", img(str(o, "image_url")));
        o.addProperty("logo_url", img(str(o, "logo_url")));
        return o;
    }

    static List<JsonElement> page(List<JsonElement> all, ShopServer.Req r) {
        int from = Math.min(all.size(), Integer.parseInt(r.p("offset")));
        return all.subList(from, Math.min(all.size(), from + Integer.parseInt(r.p("size"))));
    }

    static JsonElement list(ShopServer.Req r) {
        List<JsonElement> shown = new ArrayList<>();
        for (JsonElement e : r.s.arr("sales")) if (str(e.getAsJsonObject(), "if_show").equals("1")) shown.add(sale(e));
        JsonArray out = new JsonArray();
        page(shown, r).forEach(out::add);
        return ok(out);
    }

    /** The goods of sale ads_id, ordered by "" | "sales desc" | "price asc" | "price desc", paged. */
    static JsonElement goods(ShopServer.Req r) {
        JsonObject sale = r.s.find("sales", "id", r.p("ads_id"));
        if (sale == null) return fail("专场不存在");
        List<JsonElement> goods = new ArrayList<>();
        for (JsonElement id : sale.getAsJsonArray("goods_ids")) {
            JsonObject g = r.s.find("goods", "goods_id", id.getAsString()).deepCopy();
            g.remove("specs");
            g.addProperty("has_quan", "0");
            g.addProperty("reduce", String.format("%.1f", 10 * g.get("price").getAsDouble() / g.get("market_price").getAsDouble()));
            goods.add(g);
        }
        String order = r.p("order");
        if (!order.isEmpty()) {
            Comparator<JsonElement> c = Comparator.comparingDouble(e -> e.getAsJsonObject().get(order.split(" ")[0]).getAsDouble());
            goods.sort(order.endsWith("desc") ? c.reversed() : c);
        }
        JsonObject d = new JsonObject();
        JsonArray item = new JsonArray(), out = new JsonArray();
        item.add(sale(sale));
        page(goods, r).forEach(out::add);
        d.add("item", item);
        d.add("goods", out);
        return ok(d);
    }
}
