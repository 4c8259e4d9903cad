/*
 * Deserializes a JSON array into a List through a second Gson whose int, double and long adapters,
 * boxed and primitive, read "" or "null" as zero. The outer Gson passes the array here, and
 * deserialize repeats the whole conversion on that inner instance with the same target type, so
 * list elements follow the zero rules.
 */
package com.telnetor.android.util.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.List;

/**
 * json空字符串转换为0&Null转换为0的List的typeAdapter
 */
public class ArrayDefault0Adapter implements JsonDeserializer<List> {
    public Gson gson = new GsonBuilder()
            .registerTypeAdapter(Integer.class, new IntegerDefault0Adapter()).registerTypeAdapter(int.class, new IntegerDefault0Adapter())
            .registerTypeAdapter(Double.class, new DoubleDefault0Adapter()).registerTypeAdapter(double.class, new DoubleDefault0Adapter())
            .registerTypeAdapter(Long.class, new LongDefault0Adapter()).registerTypeAdapter(long.class, new LongDefault0Adapter()).create();

    @Override
    public List deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Stays null when json.isJsonArray() is false, so such input gives a null list.
        List list = null;
        if (json.isJsonArray()) {
            // The inner gson has no List adapter registered, so this call uses Gson's own
            // collection handling rather than coming back into deserialize.
            list = gson.fromJson(json, typeOfT);
        }
        return list;
    }
}
