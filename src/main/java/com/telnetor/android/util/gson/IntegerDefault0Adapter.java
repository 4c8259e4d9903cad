/*
 * Converts JSON values to Integer for Gson: the text "" or "null" becomes 0, and unparsable text
 * raises JsonParseException. Serialization writes the Integer back as a JSON number.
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
 * json空字符串转换为0&Null转换为0的int的typeAdapter
 */
public class IntegerDefault0Adapter implements JsonSerializer<Integer>, JsonDeserializer<Integer> {
    @Override
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Any exception thrown by json.getAsString() is ignored and parsing falls through to the numeric
        // read below.
        try {
            // Example: {"n": ""} gives 0, while {"n": "12"} is not matched and is parsed to 12
            // below.
            if ("".equals(json.getAsString()) || "null".equals(json.getAsString())) {
                return 0;
            }
        } catch (Exception ignore) {
        }
        try {
            // Only NumberFormatException is turned into JsonParseException; other exceptions from
            // getAsInt propagate unchanged.
            return json.getAsInt();
        } catch (NumberFormatException e) {
            throw new JsonParseException(e);
        }
    }

    @Override
    public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
