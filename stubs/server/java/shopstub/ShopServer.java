// Stand-in shop server (no real server can be had): the app's hosts (www.shop.example, img.shop.example,
// m/sale/group/tm.shop.example and the -dev/-test variants) resolve to 127.0.0.1 through stubs/hosts, and this
// small JDK HttpServer answers the app's calls from in-memory state seeded from stubs/server/data/*.json, over
// HTTP on port 80 and over HTTPS on 443 (self-signed certificate for the www hosts in stubs/server/shop.p12).
package shopstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One server for every host. Calls to /index.php are dispatched by "app/act" (app missing = "default", act
 * missing = "index") to the handlers registered with {@link #on}, other paths (the pay host's) by path; image
 * hosts (img.*) get a placeholder PNG for any path; files added by {@link #setNewVersion} are served by path.
 * Anything else answers {"error":1,"msg":"unknown call"} and is logged.
 */
public class ShopServer {
    public interface Call { JsonElement run(Req r) throws Exception; }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String IMG = "http://img.shop.example";
    static final SecureRandom RANDOM = new SecureRandom();

    final HttpServer http;
    final HttpsServer https;
    final Map<String, Call> calls = new ConcurrentHashMap<>();
    final Map<String, JsonElement> data = new ConcurrentHashMap<>();
    final Map<String, String> tokens = new ConcurrentHashMap<>();      // token -> user_id
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();    // phone -> code
    final Map<String, String> captchas = new ConcurrentHashMap<>();    // device_token -> text
    final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<>();
    final List<String> unknown = new CopyOnWriteArrayList<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();       // path -> body
    volatile String newVersion, updateInfo, updateUrl;
    volatile boolean mustUpdate;
    private final byte[] png;

    /**
     * Binds -Dshopstub.addr (default 127.0.0.1):port, and :443 for HTTPS, and serves until {@link #stop()}. Data dir:
     * -Dshopstub.data (default stubs/server/data); keystore: -Dshopstub.keystore (default stubs/server/shop.p12).
     */
    public static ShopServer start(int port) {
        try {
            return new ShopServer(port, new File(System.getProperty("shopstub.data", "stubs/server/data")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        System.out.println("[shopstub] listening on 127.0.0.1:" + (args.length > 0 ? args[0] : "80") + " and :443 (https)");
        Thread.currentThread().join();
    }

    ShopServer(int port, File dataDir) throws IOException {
        File[] list = dataDir.listFiles((d, n) -> n.endsWith(".json"));
        if (list == null) throw new IOException("no data dir " + dataDir.getAbsolutePath());
        for (File f : list) {
            try (Reader in = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
                data.put(f.getName().replace(".json", ""), JsonParser.parseReader(in));
            }
        }
        png = solidPng(new Color(0xDD, 0xDD, 0xDD));
        HomeCalls.register(this);
        MemberCalls.register(this);
        GoodsCalls.register(this);
        OrderCalls.register(this);
        CartCalls.register(this);
        AddressCalls.register(this);
        GroupCalls.register(this);
        SaleCalls.register(this);
        ZunlvCalls.register(this);
        MineCalls.register(this);
        String addr = System.getProperty("shopstub.addr", "127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(addr, port), 0);
        http.createContext("/", this::handle);
        https = HttpsServer.create(new InetSocketAddress(addr, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls(new File(System.getProperty("shopstub.keystore", "stubs/server/shop.p12")))));
        https.createContext("/", this::handle);
        DiscoveryCalls.register(this);
        http.start();
        https.start();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    // ---- test hooks ----------------------------------------------------------------------------------

    /**
     * Adds or replaces the handler of one call, "app/act" (or a path outside index.php, e.g. "/newpay/"), and
     * returns the one it replaces. A handler that answers null drops the connection unanswered (a server that
     * does not answer).
     */
    public Call on(String appAct, Call call) { return calls.put(appAct, call); }

    /** The live seeded data of one file (e.g. "ads", "users"); changes show in later answers. */
    public JsonElement data(String name) { return data.get(name); }

    public String issueSmsCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    public String lastSmsCode(String phone) { return smsCodes.get(phone); }

    /** True when code is the one last sent to phone; a matching code is used up. */
    public boolean checkSmsCode(String phone, String code) { return code != null && smsCodes.remove(phone, code); }

    public String issueCaptcha(String deviceToken) {
        String text = Integer.toString(1000 + RANDOM.nextInt(9000));
        captchas.put(deviceToken, text);
        return text;
    }

    public String lastCaptcha(String deviceToken) { return captchas.get(deviceToken); }

    /** Signs a user in without the app (as login does) and returns the new token, or null if no such user. */
    public String login(String userName) {
        JsonObject u = find("users", "user_name", userName);
        return u == null ? null : newToken(u);
    }

    /** Parameters (query + form) of the last request of one call ("app/act" or path), or null. */
    public Map<String, String> lastParams(String appAct) { return lastParams.get(appAct); }

    /** Requests that no handler answered, as "METHOD host uri". */
    public List<String> unknownCalls() { return unknown; }

    /**
     * Makes the version check offer version to clients with an older version (forced if mustUpdate), and
     * serves a small file at the returned download URL. A null version turns the offer off.
     */
    public String setNewVersion(String version, boolean mustUpdate, String info) {
        newVersion = version;
        this.mustUpdate = mustUpdate;
        updateInfo = info;
        if (version == null) return updateUrl = null;
        String path = "/download/lvyoumall-" + version + ".apk";
        files.put(path, ("stand-in apk " + version).getBytes(StandardCharsets.UTF_8));
        return updateUrl = "http://www.shop.example" + path;
    }

    // ---- helpers for handlers ------------------------------------------------------------------------

    JsonObject obj(String name) { return data.get(name).getAsJsonObject(); }

    JsonArray arr(String name) { return data.get(name).getAsJsonArray(); }

    /** First row of a data array whose field equals value, or null. */
    JsonObject find(String name, String field, String value) {
        for (JsonElement e : arr(name)) {
            if (str(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    String newToken(JsonObject user) {
        String t = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        tokens.put(t, str(user, "user_id"));
        return t;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String img(String path) { return IMG + path; }

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("error", 0);
        o.addProperty("msg", "");
        o.add("data", data);
        return o;
    }

    static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", 1);
        o.addProperty("msg", msg);
        return o;
    }

    /** One request: query and form parameters merged (form wins, a repeated key keeps its last value). */
    public static class Req {
        public final ShopServer s;
        public final String method, host, path, key, type;
        public final byte[] body;
        public final Map<String, String> p = new LinkedHashMap<>();
        /** True when the request came over HTTPS. */
        public final boolean secure;
        /** Set by a handler to answer with this PNG instead of its JSON. */
        public byte[] png;

        Req(ShopServer s, HttpExchange x, String host) throws IOException {
            this.s = s;
            this.host = host;
            secure = x instanceof HttpsExchange;
            method = x.getRequestMethod();
            path = x.getRequestURI().getPath();
            parse(x.getRequestURI().getRawQuery());
            type = x.getRequestHeaders().getFirst("Content-Type");
            body = x.getRequestBody().readAllBytes();
            if (type != null && type.contains("urlencoded")) parse(new String(body, StandardCharsets.UTF_8));
            key = !path.endsWith("/index.php") ? path
                    : (p("app").isEmpty() ? "default" : p("app")) + "/" + (p("act").isEmpty() ? "index" : p("act"));
        }

        private void parse(String s) {
            if (s == null) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
                p.put(URLDecoder.decode(k, StandardCharsets.UTF_8).trim(), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        /** A parameter, "" when absent. */
        public String p(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        /** The user the "token" parameter belongs to, or null. */
        public JsonObject user() {
            String id = s.tokens.get(p("token"));
            return id == null ? null : s.find("users", "user_id", id);
        }
    }

    // ---- serving -------------------------------------------------------------------------------------

    private void handle(HttpExchange x) throws IOException {
        try {
            String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            byte[] file = files.get(x.getRequestURI().getPath());
            if (host.startsWith("img.")) {
                send(x, 200, "image/png", png);
            } else if (file != null) {
                send(x, 200, "application/vnd.android.package-archive", file);
            } else {
                Req r = new Req(this, x, host);
                String key = r.path.endsWith("/index.php") ? r.key : r.path;
                Call c = calls.get(key);
                JsonElement out;
                if (c == null) {
                    String line = r.method + " " + host + x.getRequestURI();
                    unknown.add(line);
                    System.out.println("[shopstub] unknown call: " + line + " " + r.p);
                    out = fail("unknown call");
                } else {
                    lastParams.put(key, r.p);
                    out = c.run(r);
                    if (out == null) {
                        x.close();
                        return;
                    }
                }
                if (r.png != null) send(x, 200, "image/png", r.png);
                else send(x, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "application/json; charset=utf-8",
                    GSON.toJson(fail("server error: " + e)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    /** A TLS context serving the key and self-signed certificate of a PKCS12 keystore (password "shopstub"). */
    private static SSLContext tls(File keystore) throws IOException {
        char[] pass = "shopstub".toCharArray();
        try (InputStream in = new FileInputStream(keystore)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (GeneralSecurityException e) {
            throw new IOException("keystore " + keystore.getAbsolutePath(), e);
        }
    }

    private static byte[] solidPng(Color c) throws IOException {
        BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics g = im.getGraphics();
        g.setColor(c);
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }
}
