/*
 * Profile returned for a QQ login, with each of its six fields marked @Expose so expose-filtered
 * Gson reads them.
 */
package com.telnetor.android.ui.login.bean;

import com.google.gson.annotations.Expose;

public class QQUserBean {
    @Expose
    public String msg;
    @Expose
    public String openId;
    @Expose
    public String nickname;
    @Expose
    public String level;
    @Expose
    public String vip;
    @Expose
    public String city;
}
