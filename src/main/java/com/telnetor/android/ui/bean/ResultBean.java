/*
 * Generic response with a code and a message. Gson fills data from a key named either data or
 * result.
 */
package com.telnetor.android.ui.bean;

import com.google.gson.annotations.SerializedName;

public class ResultBean<T> {
    public int code;
    public String message;
    @SerializedName(value = "data", alternate = "result")
    public T data;
}
