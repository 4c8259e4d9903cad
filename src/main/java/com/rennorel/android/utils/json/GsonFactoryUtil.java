package com.rennorel.android.utils.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telnetor.android.util.gson.ArrayDefault0Adapter;
import com.telnetor.android.util.gson.DoubleDefault0Adapter;
import com.telnetor.android.util.gson.IntegerDefault0Adapter;
import com.telnetor.android.util.gson.LongDefault0Adapter;

import java.util.List;

/**
 * The one Gson of the network layer: "" and null read as 0 for numbers, and a list that is not a
 * JSON array reads as null.
 */
public class GsonFactoryUtil {
    private static Gson gson;

    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(Integer.class, new IntegerDefault0Adapter()).registerTypeAdapter(int.class, new IntegerDefault0Adapter())
                    .registerTypeAdapter(Double.class, new DoubleDefault0Adapter()).registerTypeAdapter(double.class, new DoubleDefault0Adapter())
                    .registerTypeAdapter(Long.class, new LongDefault0Adapter()).registerTypeAdapter(long.class, new LongDefault0Adapter())
                    .registerTypeHierarchyAdapter(List.class, new ArrayDefault0Adapter())
                    .create();
        }
        return gson;
    }
}
