/*
 * Describes one icon, read from JSON by Gson. It holds its type, Android content and background
 * images, caption text, a needAppear switch, and the IndexButtonBean buttons that make it up.
 */
package com.telnetor.android.biz.index.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class IndexIconBean {
    @Expose
    public String iconType;//ICON类型
    @Expose
    public ArrayList<IndexButtonBean> button;//icon按钮组成
    @Expose
    public String contentImageAndroid;//icon内容
    @Expose
    public String iconImageAndroid;//icon背景图片
    @Expose
    public String iconText;//icon 文字描述
    @Expose
    public boolean needAppear;//是否需要出现icon

    /**
     * Prints the button list through each IndexButtonBean's toString, plus both images and
     * needAppear; iconType and iconText are left out.
     */
    @Override
    public String toString() {
        return "IndexIconBean{" +
                "button=" + button +
                ", contentImageAndroid='" + contentImageAndroid + '\'' +
                ", iconImageAndroid='" + iconImageAndroid + '\'' +
                ", needAppear=" + needAppear +
                '}';
    }
}
