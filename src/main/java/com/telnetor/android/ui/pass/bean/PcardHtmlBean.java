/*
 * Holds the nested content block of a pass card: a title and description, an attention-tips group,
 * a table block and a description block.
 */
package com.telnetor.android.ui.pass.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class PcardHtmlBean {

    @Expose
    public String title;
    @Expose
    public String description;
    @Expose
    public PcardTipBean attentionTips;
    @Expose
    public PcardTableBean pcardItemContent;
    @Expose
    public PcardImageBean pcardItemDescription;

    /**
     * Holds a heading plus a list of PcardImageBean tips, each of which is just a title and a
     * description.
     */
    public static class PcardTipBean {
        @Expose
        public String title;
        @Expose
        public ArrayList<PcardImageBean> tips;

    }

    /**
     * Serves both as each tip and as pcardItemDescription, so the two share one shape.
     */
    public static class PcardImageBean {
        @Expose
        public String title;
        @Expose
        public String description;
    }

    public static class PcardTableBean {
        @Expose
        public String title;
        /**
         * The table arrives as one string in itemContentTable rather than as separate rows.
         */
        @Expose
        public String itemContentTable;
    }

}
