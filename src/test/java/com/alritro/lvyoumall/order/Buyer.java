package com.alritro.lvyoumall.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alritro.lvyoumall.TestShop;
import com.alritro.machao.common.login.SignAnt;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import shopstub.OrderCalls;
import shopstub.ShopServer;

/** A fresh buyer of the tests' own, signed in, holding copies of the seed buyer's orders and comments. */
final class Buyer {
    private static int count;
    final ShopServer s = TestShop.server();
    final String userId;
    /** New order ids by seed order id (5001 unpaid, 5002 to send, 5003 sent, 5004 to review, 5005 reviewed, 5006 cancelled). */
    final Map<String, String> ids = new HashMap<>();

    Buyer() {
        JsonObject u = null;
        for (JsonElement e : s.data("users").getAsJsonArray()) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals("1003")) u = e.getAsJsonObject().deepCopy();
        }
        userId = "83" + (++count);
        u.addProperty("user_id", userId);
        u.addProperty("user_name", "buyer" + userId);
        s.data("users").getAsJsonArray().add(u);
        JsonObject data = s.data("orders").getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("orders").deepCopy()) {
            JsonObject o = e.getAsJsonObject();
            String seed = o.get("order_id").getAsString();
            if (o.get("user_id").getAsString().equals("1003") && seed.startsWith("500")) {
                o.addProperty("user_id", userId);
                ids.put(seed, OrderCalls.add(s, o));
            }
        }
        for (JsonElement e : data.getAsJsonArray("comments").deepCopy()) {
            JsonObject c = e.getAsJsonObject();
            if (ids.containsKey(c.get("order_id").getAsString())) {
                c.addProperty("id", c.get("id").getAsString() + userId);
                c.addProperty("user_id", userId);
                c.addProperty("order_id", ids.get(c.get("order_id").getAsString()));
                data.getAsJsonArray("comments").add(c);
            }
        }
        SignAnt.getInstance(RuntimeEnvironment.getApplication()).setUser(s.login("buyer" + userId), userId);
    }

    JsonObject order(String seedId) {
        return OrderCalls.order(s, ids.get(seedId));
    }

    /** Adds an order of this buyer: status, then goods as goods_id, spec_id, quantity. */
    String add(String status, String... goods) {
        JsonObject o = new JsonObject();
        JsonArray lines = new JsonArray();
        for (int i = 0; i < goods.length; i += 3) {
            JsonArray l = new JsonArray();
            l.add(goods[i]);
            l.add(goods[i + 1]);
            l.add(Integer.parseInt(goods[i + 2]));
            lines.add(l);
        }
        o.addProperty("user_id", userId);
        o.addProperty("status", status);
        o.addProperty("seller_name", "户外旗舰店");
        o.add("goods", lines);
        return OrderCalls.add(s, o);
    }

    /** The texts of all TextViews under a view, joined by "|". */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }
}
