/*
 * Gson model of a dialog's content: title, body text and the labels of its left and right buttons.
 */
package com.telnetor.android.ui.event.bean;

import com.google.gson.annotations.Expose;

public class EventTicketDialogEntity {

    /**
     * title : 票务状态
     * content : 当前不可为一直等待购票？
     * leftBtn : 1
     * rightBtn : 	2
     */

    @Expose
    public String title;
    @Expose
    public String content;
    @Expose
    public String leftBtn;
    @Expose
    public String rightBtn;
}
