/*
 * Converts JSON values to Double for Gson: the text "" or "null" becomes 0.0, and unparsable
 * numbers raise JsonParseException. Serialization writes the Double back as a plain JSON number.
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
 * json空字符串转换为0&Null转换为0的double的typeAdapter
 */
public class DoubleDefault0Adapter implements JsonSerializer<Double>, JsonDeserializer<Double> {
    @Override
    public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Any exception thrown by json.getAsString() is ignored and parsing falls through to the numeric
        // read below.
        try {
            // For example, a value of "" returns 0.0, while "2.5" is not matched here and is
            // parsed to 2.5 by getAsDouble below.
            if ("".equals(json.getAsString()) || "null".equals(json.getAsString())) {// 定义为double类型,如果后台返回""或者null,则返回0.00
                return 0.00;
            }
        } catch (Exception ignore) {
        }
        try {
            // Only NumberFormatException is wrapped; for example "abc" becomes a
            // JsonParseException, and any other exception from getAsDouble passes through
            // unchanged.
            return json.getAsDouble();
        } catch (NumberFormatException e) {
            throw new JsonParseException(e);
        }
    }

    @Override
    public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
