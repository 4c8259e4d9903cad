/*
 * Gson model of a tip message with its left and right button labels.
 */
package com.telnetor.android.ui.free.bean;

import com.google.gson.annotations.Expose;

/**
 * 提示信息
 *
 */

public class CustomTips {
    @Expose
    public String tips;
    @Expose
    public String leftButton;
    @Expose
    public String rightButton;
}
