/*
 * Holds a third-party account profile used for binding; each field carries @Expose so
 * expose-filtered Gson includes it.
 */
package com.telnetor.android.ui.login.bean;

import com.google.gson.annotations.Expose;

public class BindUserBean {
    //微信或者qq昵称
    @Expose
    public String tpNickname;
    //微信或者qq头像
    @Expose
    public String tpLogo;
    //微信或者qq的openId
    @Expose
    public String openId;
    //绑定账号类型
    @Expose
    public String tpType;

}
