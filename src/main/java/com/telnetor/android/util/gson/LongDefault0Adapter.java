/*
 * Reads JSON values into Long for Gson and writes Longs back as JSON numbers. The list adapter's
 * inner Gson registers it for both Long and long.
 */
package com.telnetor.android.util.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Same rules as the int and double adapters: "" or "null" gives 0L, and other non-numeric text
 * raises JsonParseException.
 */
public class LongDefault0Adapter implements JsonSerializer<Long>, JsonDeserializer<Long> {
    @Override
    public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Any failure of getAsString, for example on a JSON object, is swallowed, so the numeric
        // read below decides the result.
        try {
            if ("".equals(json.getAsString()) || "null".equals(json.getAsString())) {
                return 0L;
            }
        } catch (Exception ignore) {
        }
        try {
            // A quoted number such as "42" parses to 42L.
            return json.getAsLong();
        } catch (NumberFormatException e) {
            throw new JsonParseException(e);
        }
    }

    @Override
    public JsonElement serialize(Long src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
