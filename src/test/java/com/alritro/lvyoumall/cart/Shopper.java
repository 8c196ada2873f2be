package com.alritro.lvyoumall.cart;

import android.content.Context;

import com.alritro.lvyoumall.AppStart;
import com.alritro.lvyoumall.TestShop;
import com.alritro.machao.common.login.SignAnt;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import shopstub.ShopServer;

/** A new shop user for one test, signed in to the app, whose cart lines, addresses and coupons go straight into the server. */
final class Shopper {
    final ShopServer s = TestShop.server();
    final String id;
    final JsonObject user = new JsonObject();

    /** A guest on a phone of a new IMEI (the host's part); RootActivity makes it the device token the cart belongs to. */
    Shopper() {
        id = String.format("86%013d", Integer.parseInt(nextId()));
        AppStart.imei(id);
    }

    Shopper(Context context) {
        id = String.valueOf(70000 + s.data("users").getAsJsonArray().size());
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
        JsonObject l = new JsonObject();
        String rec = nextId();
        l.addProperty("rec_id", rec);
        l.addProperty("owner", id);
        l.addProperty("spec_id", specId);
        l.addProperty("quantity", String.valueOf(quantity));
        l.addProperty("from", from);
        if (groupId != null) l.addProperty("group_id", groupId);
        s.data("carts").getAsJsonObject().getAsJsonArray("lines").add(l);
        return rec;
    }

    private String nextId() {
        JsonObject c = s.data("carts").getAsJsonObject();
        c.addProperty("next_id", c.get("next_id").getAsInt() + 1);
        return String.valueOf(c.get("next_id").getAsInt() - 1);
    }

    /** The user's cart line rec, or null. */
    JsonObject cartLine(String rec) {
        for (JsonElement e : s.data("carts").getAsJsonObject().getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("owner").getAsString().equals(id) && l.get("rec_id").getAsString().equals(rec)) return l;
        }
        return null;
    }

    /** The goods ids of the user's favourites. */
    JsonArray favorites() {
        JsonArray ids = new JsonArray();
        for (JsonElement e : s.data("favorites").getAsJsonArray()) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(id)) ids.add(e.getAsJsonObject().get("item_id"));
        }
        return ids;
    }

    /** Adds an address of the user in 北京 海淀区 and returns its addr_id. */
    String address(String consignee) {
        JsonObject a = new JsonObject();
        String addr = nextId();
        a.addProperty("addr_id", addr);
        a.addProperty("user_id", id);
        a.addProperty("consignee", consignee);
        a.addProperty("region_id", "112");
        a.addProperty("region_name", "北京\t北京市\t海淀区");
        a.addProperty("address", "中关村大街" + addr + "号");
        a.addProperty("zipcode", "100080");
        a.addProperty("phone_tel", "");
        a.addProperty("phone_mob", String.format("138%08d", Integer.parseInt(addr)));
        a.addProperty("ext_region_id_1", "1");
        a.addProperty("ext_region_id_2", "11");
        a.addProperty("ext_region_id_3", "112");
        s.data("addresses").getAsJsonArray().add(a);
        return addr;
    }

    /** Gives the user a quan (kind "quans": val off from min spent) or a voucher (kind "vouchers"); returns its id. */
    String coupon(String kind, String val, String min) {
        JsonObject c = new JsonObject();
        JsonArray all = s.data("wallet").getAsJsonObject().getAsJsonArray(kind);
        String cid = id + "-" + all.size();
        c.addProperty("id", cid);
        c.addProperty("user_id", id);
        c.addProperty(kind.equals("quans") ? "quan_val" : "voucher_val", val);
        if (kind.equals("quans")) {
            c.addProperty("quan_id", cid);
            c.addProperty("quan_name", "券" + val);
            c.addProperty("quan_min", min);
            c.addProperty("end_time", "4102444800");
        } else {
            c.addProperty("voucher_sn", "V" + cid);
            c.addProperty("validity", "4102444800");
        }
        c.addProperty("used_time", "");
        all.add(c);
        return cid;
    }
}
