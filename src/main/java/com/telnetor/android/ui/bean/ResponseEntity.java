package com.telnetor.android.ui.bean;

/**
 * The server's reply envelope: a business code (200 is success), its message and the data.
 */
public class ResponseEntity<T> {
    public int code;
    public String message;
    public T data;
}
