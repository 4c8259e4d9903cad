/*
 * Gson model for a shared code display: whether to show it, the middle, top and button texts, the
 * sharer's name and avatar, a target url, a scene id and type, and an image url.
 */
package com.telnetor.android.ui.bean;

import com.google.gson.annotations.Expose;

/**
 * @ClassName: MorseBean 摩斯码
 */
public class MorseBean {

    /**
     * 是否显示摩斯码
     */
    @Expose
    public boolean display;
    /**
     * 中间文字
     */
    @Expose
    public String title;
    /**
     * 分享人名称
     */
    @Expose
    public String shareUserName;
    /**
     * 点击摩斯码跳转url
     */
    @Expose
    public String url;
    /**
     * 业务id
     */
    @Expose
    public String sceneId;
    @Expose
    public String topTitle;
    /**
     * 点击弹框内容按钮text
     */
    @Expose
    public String buttonText;
    /**
     * 业务类型
     */
    @Expose
    public String sceneType;
    /**
     * 分享人头像
     */
    @Expose
    public String shareUserLogo;
    /**
     * 常说摩斯码
     */
    @Expose
    public String imageUrl;
}
