package com.telnetor.android.store.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Small values that screens hand each other (message counts, the tag images of a page), kept
 * in the "data_cache" preferences file so they outlive the screen that wrote them.
 */
public final class DataCache {

    private static DataCache instance;

    private final SharedPreferences prefs;

    private final Gson gson = new Gson();

    private DataCache(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("data_cache", Context.MODE_PRIVATE);
    }

    public static synchronized DataCache getInstance(Context context) {
        if (instance == null) {
            instance = new DataCache(context);
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /** Stores the object as JSON. */
    public void put(String key, Object value) {
        prefs.edit().putString(key, gson.toJson(value)).apply();
    }

    /** The list stored under key, its items read as itemClass; the default JSON when nothing is stored. */
    public <T> List<T> getList(String key, Class<T> itemClass, String defJson) {
        List<T> list = new ArrayList<>();
        String json = prefs.getString(key, defJson);
        if (json == null || json.isEmpty()) {
            return list;
        }
        JsonElement element = JsonParser.parseString(json);
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (JsonElement item : array) {
                list.add(gson.fromJson(item, itemClass));
            }
        }
        return list;
    }
}
