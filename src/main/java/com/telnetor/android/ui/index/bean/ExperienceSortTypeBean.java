package com.telnetor.android.ui.index.bean;

import com.google.gson.annotations.Expose;

public class ExperienceSortTypeBean {


    /**
     * value : nightPlay
     * flag : 1
     * text : 吃喝玩乐
     */

    public int position; // 手动添加位置
    /**
     * Only value and text are exposed; position stays local.
     */
    @Expose
    public String value;
    @Expose
    public String text;
}
