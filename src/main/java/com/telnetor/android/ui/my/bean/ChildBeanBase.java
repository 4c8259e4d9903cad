/*
 * Generic response envelope: a code string, a message string and a result of any type T.
 */
package com.telnetor.android.ui.my.bean;

import com.google.gson.annotations.Expose;



public class ChildBeanBase<T> {

    @Expose
    public String code;

    @Expose
    public String message;

    @Expose
    public T result;

}
