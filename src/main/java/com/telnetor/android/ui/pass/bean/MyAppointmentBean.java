/*
 * Wraps a typed result with a URL, a banner and a PublicTipsBean. T is erased at runtime, so Gson
 * fills result with the concrete type only when given a TypeToken naming T.
 */
package com.telnetor.android.ui.pass.bean;

import com.google.gson.annotations.Expose;

public class MyAppointmentBean<T> {
    @Expose
    public String url;
    @Expose
    public String banner;
    @Expose
    public T result;
    @Expose
    public PublicTipsBean concernGzh;
}
