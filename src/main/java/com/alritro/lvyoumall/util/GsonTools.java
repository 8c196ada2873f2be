package com.alritro.lvyoumall.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonTools {

    private static final Gson gson = new Gson();

    public static <T> T fromGsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * Parses a JSON array element by element into cls, so every item really is a T (an erased
     * TypeToken<List<T>> would give LinkedTreeMaps).
     */
    public static <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {
        ArrayList<T> list = new ArrayList<T>();
        for (JsonElement elem : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(gson.fromJson(elem, cls));
        }
        return list;
    }

    public static List<Map<String, Object>> fromGsonToListMaps(String json) {
        return gson.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
        }.getType());
    }
}
