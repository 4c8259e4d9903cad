/*
 * Carries one captcha verification result (return code, ticket, random string and app id), with a
 * toString that prints all four fields.
 */
package com.telnetor.android.ui.login.bean;

public class TCaptcherVerifyBean {

    /**
     * Primitive, so it reads 0 when the source never sets it.
     */
    public int ret;
    //票据
    public String ticket;
    //随机字符串
    public String randstr;
    //验证码 AppID
    public String appid;


    @Override
    public String toString() {
        return "TCaptcherVerifyBean{" +
                "appid='" + appid + '\'' +
                ", ret=" + ret +
                ", ticket='" + ticket + '\'' +
                ", randstr='" + randstr + '\'' +
                '}';
    }
}
