/*
 * Converts objects to and from JSON through GsonFactoryUtil's shared Gson, which is built on the
 * first call. Every other method is an alias that ends in toJson or in one of the two Gson
 * fromJson calls.
 */
package com.rennorel.android.utils.json;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * JSON to and from objects, through GsonFactoryUtil's Gson.
 */
public class JsonUtils {

    public static String toJson(Object object) {
        return GsonFactoryUtil.getGson().toJson(object);
    }

    public static String toJsonString(Object object) {
        return toJson(object);
    }

    public static String mapToJson(Map<?, ?> map) {
        return toJson(map);
    }

    public static String toJsonArray(List<?> list) {
        return toJson(list);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GsonFactoryUtil.getGson().fromJson(json, clazz);
    }

    /**
     * Takes a Type so that a generic target such as List<T> keeps its element type; the TypeToken
     * overloads unwrap to this one.
     */
    public static <T> T fromJson(String json, Type type) {
        return GsonFactoryUtil.getGson().fromJson(json, type);
    }

    public static <T> T fromJson(String json, TypeToken<T> token) {
        return fromJson(json, token.getType());
    }

    public static <T> T fromJsonType(String json, TypeToken<T> token) {
        return fromJson(json, token.getType());
    }

    public static <T> T fromJsonType(String json, Type type) {
        return fromJson(json, type);
    }

    public static <T> T parseType(String json, TypeToken<T> token) {
        return fromJson(json, token.getType());
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static Map<String, Object> toMap(String json) {
        // The anonymous TypeToken subclass carries Map<String, Object> at run time, which a Class
        // argument could not.
        return fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
    }
}
