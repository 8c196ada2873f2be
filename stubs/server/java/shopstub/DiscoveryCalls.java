// Stand-in shop server (no real server can be had): the discovery tab (pages of slides, ads and articles, click
// counts, article comments), the share data of web pages (&app=h5), and those web pages themselves under /h5/ on
// any host, as small HTML that the app's web screens load.
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import static shopstub.ShopServer.fail;
import static shopstub.ShopServer.img;
import static shopstub.ShopServer.ok;
import static shopstub.ShopServer.str;

final class DiscoveryCalls {
    private DiscoveryCalls() {
    }

    /** Needs the server's http: call after it is created. */
    static void register(ShopServer s) {
        s.on("discovery/index", DiscoveryCalls::list);
        s.on("discovery/click", DiscoveryCalls::click);
        s.on("discovery/article_comment", DiscoveryCalls::comment);
        s.on("h5/index", DiscoveryCalls::share);
        s.http.createContext("/h5/", x -> page(s, x));
    }

    static JsonObject d(ShopServer s) { return s.obj("discovery"); }

    /** page=1.. of page_size rows; slides on page 1 only; an article's total_click counts its clicks. */
    static JsonElement list(ShopServer.Req r) {
        JsonObject d = d(r.s), out = new JsonObject();
        JsonArray all = d.getAsJsonArray("ad_article"), rows = new JsonArray();
        int size = d.get("page_size").getAsInt(), page = Integer.parseInt(r.p("page"));
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(all.size(), page * size); i++) {
            JsonObject row = all.get(i).getAsJsonObject().deepCopy();
            if (row.has("article_id")) {
                int n = row.get("total_click").getAsInt() + clicks(r.s, "article", str(row, "article_id"));
                row.addProperty("total_click", String.valueOf(n));
            }
            rows.add(row);
        }
        out.add("cycle_image", page == 1 ? d.get("cycle_image") : new JsonArray());
        out.add("ad_article", rows);
        return ok(out);
    }

    static int clicks(ShopServer s, String type, String id) {
        JsonElement n = d(s).getAsJsonObject("clicks").get(type + ":" + id);
        return n == null ? 0 : n.getAsInt();
    }

    static JsonElement click(ShopServer.Req r) {
        String type = r.p("type"), id = r.p("id");
        d(r.s).getAsJsonObject("clicks").addProperty(type + ":" + id, clicks(r.s, type, id) + 1);
        return ok(null);
    }

    static JsonElement comment(ShopServer.Req r) {
        JsonObject u = r.user();
        if (u == null) return fail("请先登录");
        if (r.p("comment").trim().isEmpty()) return fail("评论不能为空");
        if (article(r.s, r.p("article_id")) == null) return fail("文章不存在");
        JsonObject c = new JsonObject();
        c.addProperty("article_id", r.p("article_id"));
        c.addProperty("user_name", str(u, "user_name"));
        c.addProperty("comment", r.p("comment"));
        d(r.s).getAsJsonArray("comments").add(c);
        return ok(null);
    }

    static JsonObject article(ShopServer s, String id) {
        for (JsonElement e : d(s).getAsJsonArray("ad_article")) {
            if (str(e.getAsJsonObject(), "article_id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The page whose path the url parameter names, or null. */
    static JsonObject pageOf(ShopServer s, String url) {
        JsonElement p = d(s).getAsJsonObject("pages").get(url.replaceFirst("^https?://[^/]+", "").replaceFirst("[?#].*", ""));
        return p == null ? null : p.getAsJsonObject();
    }

    static JsonElement share(ShopServer.Req r) {
        JsonObject p = pageOf(r.s, r.p("url")), o = new JsonObject();
        if (p == null) return fail("页面不存在");
        o.addProperty("shareUrl", r.p("url"));
        o.addProperty("shareTitle", str(p, "title"));
        o.addProperty("shareDesc", str(p, "desc"));
        o.addProperty("shareImage", img(str(p, "image")));
        return ok(o);
    }

    static void page(ShopServer s, HttpExchange x) throws IOException {
        JsonObject p = pageOf(s, x.getRequestURI().getPath());
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
        if (p != null) {
            b.append(esc(str(p, "title"))).append("</title></head><body><h1>").append(esc(str(p, "title")))
                    .append("</h1><img src=\"").append(img(str(p, "image"))).append("\"><p>").append(esc(str(p, "desc"))).append("</p>");
            for (JsonElement e : p.getAsJsonArray("links")) {
                JsonArray l = e.getAsJsonArray();
                b.append("<p><a href=\"").append(l.get(0).getAsString()).append("\">").append(esc(l.get(1).getAsString())).append("</a></p>");
            }
            if (p.has("article_id")) {
                b.append("<h2>评论</h2>");
                for (JsonElement e : d(s).getAsJsonArray("comments")) {
                    JsonObject c = e.getAsJsonObject();
                    if (str(c, "article_id").equals(str(p, "article_id"))) {
                        b.append("<p class=\"comment\">").append(esc(str(c, "user_name") + "：" + str(c, "comment"))).append("</p>");
                    }
                }
            }
        } else {
            b.append("404</title></head><body>");
        }
        byte[] body = b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        x.sendResponseHeaders(p == null ? 404 : 200, body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
