/*
 * Envelope whose string code decides how HttpUtil handles the data payload.
 */
package com.rennorel.android.network.bean;

public class JsonResponse<T> {
    public String code;
    public String message;
    public T data;
}
