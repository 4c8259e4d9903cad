package com.telnetor.android.ui.event.bean;

import com.google.gson.annotations.Expose;

public class CardEntity {

    /**
     * cardNo : xxxx
     * nickname : 小苹果
     * level : 4
     * note : sdfsdf
     * validTime : 2017.10.10
     * useLimit : 不限时段
     * currentUseable : false
     * defaultCard : true
     * inventory: 0次
     */

    @Expose
    public String cardNo;
    @Expose
    public String nickname;
    @Expose
    public int level;
    @Expose
    public String note;
    @Expose
    public String validTime;
    @Expose
    public String useLimit;
    /**
     * inventory is text with a unit, e.g. "0次", not a number.
     */
    @Expose
    public String inventory;
    @Expose
    public boolean currentUseable;
    @Expose
    public boolean defaultCard;
    @Expose
    public boolean differentFirst = false;//是否和前一个不同。

    /**
     * order stays -1 when the JSON omits it, because Gson keeps field initializers.
     */
    @Expose
    public int order = -1;
}
