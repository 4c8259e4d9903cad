/*
 * Holds protocol dialog content: title, tip, message id, body and comment, plus a list of buttons.
 */
package com.telnetor.android.ui.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ProtocolContentBean {
    @Expose
    public List<BtnsEntity> btns;
    @Expose
    public String title;
    @Expose
    public String tip;
    @Expose
    public String msgId;
    @Expose
    public String content;
    @Expose
    public String comment;

    /**
     * Describes one button with an int action, a name, a link, a title and an int second value.
     */
    public static class BtnsEntity {
        @Expose
        public int action ;
        @Expose
        public String name ;
        @Expose
        public String url;
        @Expose
        public String title ;
        @Expose
        public int second;
    }
}
