package com.alritro.lvyoumall.cart;

import android.content.Context;

import com.alritro.lvyoumall.TestShop;
import com.alritro.machao.common.login.SignAnt;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import shopstub.ShopServer;

/** A new shop user for one test, signed in to the app, whose cart lines and addresses go straight into the server. */
final class Shopper {
    private static int count;
    final ShopServer s = TestShop.server();
    final String id;
    final JsonObject user = new JsonObject();

    /** A guest: no user, the cart belongs to deviceToken. */
    Shopper(String deviceToken) {
        id = deviceToken;
    }

    Shopper(Context context) {
        synchronized (Shopper.class) {
            id = String.valueOf(7000 + ++count);
        }
        user.addProperty("user_id", id);
        user.addProperty("user_name", "shopper" + id);
        user.addProperty("password", "123456");
        user.addProperty("phone", "1390000" + id);
        user.addProperty("money", "20.00");
        user.addProperty("credits", "1000");
        s.data("users").getAsJsonArray().add(user);
        SignAnt.getInstance(context).setUser(s.login("shopper" + id), id);
    }

    /** Puts a line in the cart (from: mall, tmh or tuan with groupId) and returns its rec_id. */
    String line(String from, String specId, int quantity, String groupId) {
        JsonObject c = s.data("carts").getAsJsonObject(), l = new JsonObject();
        String rec = c.get("next_id").getAsString();
        c.addProperty("next_id", c.get("next_id").getAsInt() + 1);
        l.addProperty("rec_id", rec);
        l.addProperty("owner", id);
        l.addProperty("spec_id", specId);
        l.addProperty("quantity", String.valueOf(quantity));
        l.addProperty("from", from);
        if (groupId != null) l.addProperty("group_id", groupId);
        c.getAsJsonArray("lines").add(l);
        return rec;
    }

    /** The user's cart line rec, or null. */
    JsonObject cartLine(String rec) {
        for (JsonElement e : s.data("carts").getAsJsonObject().getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("owner").getAsString().equals(id) && l.get("rec_id").getAsString().equals(rec)) return l;
        }
        return null;
    }

    JsonArray favorites() {
        return user.has("favorites") ? user.getAsJsonArray("favorites") : new JsonArray();
    }
}
