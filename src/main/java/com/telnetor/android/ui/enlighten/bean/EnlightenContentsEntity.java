/*
 * Holds one item of an album as parsed JSON: its codes, title, duration as both text and seconds,
 * coin price, and purchase and play state. The fields without @Expose (nextContent, the selection
 * and playback flags, and position) are client state that an expose-only Gson neither reads nor
 * writes.
 */
package com.telnetor.android.ui.enlighten.bean;

import com.google.gson.annotations.Expose;

public class EnlightenContentsEntity {

    @Expose
    public String albumCode;
    @Expose
    public String code;
    @Expose
    public String title;
    @Expose
    public Object cover;
    @Expose
    public String duration;//音频时长，字符串格式的
    @Expose
    public int seconds;//音频时长，单位秒
    @Expose
    public int orderNum;
    @Expose
    public String playType;
    @Expose
    public String mediaType;
    @Expose
    public float coin;
    @Expose
    public boolean used;
    @Expose
    public String usedTitle;
    @Expose
    public boolean purchased; //是否已经购买
    @Expose
    public String language;
    @Expose
    public String lastPlay;
    @Expose
    public int id;
    @Expose
    public String orderNumText;
    @Expose
    public String contentType;
    public EnlightenContentsEntity nextContent;
    public boolean isSelected, isPlaying, isAutoPlay;
    public int position;  //在列表中的位置
}
