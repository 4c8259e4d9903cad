/*
 * Holds the single code returned by a WeChat login, exposed to Gson.
 */
package com.telnetor.android.ui.login.bean;

import com.google.gson.annotations.Expose;

/**
 * 微信登陆返回的bean
 */
public class WeixinCodeBean {
    @Expose
    public String code;
}
