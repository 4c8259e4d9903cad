/*
 * Gson model of a theme or audio resource: its resource and image URLs plus two start values and
 * two expiry values, all long.
 */
package com.telnetor.android.ui.bean;

import com.google.gson.annotations.Expose;

public class ThemeConfig {

    @Expose
    public String resourceUrl; //主题s或者音频url地址
    @Expose
    public String url; //绘制主题图片的url
    @Expose
    public long starttime;
    @Expose
    public long expiretime;
    @Expose
    public long beginDate;
    @Expose
    public long expireDate;
}
