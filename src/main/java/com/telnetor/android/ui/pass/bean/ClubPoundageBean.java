/*
 * Gson-mapped fee breakdown with a title, a button and its URL, a dialog title and rows.
 */
package com.telnetor.android.ui.pass.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ClubPoundageBean {
    @Expose
    public String title;
    @Expose
    public String button;
    @Expose
    public String btnUrl;
    @Expose
    public String dialogTitle;
    @Expose
    public List<RowsEntity> rows;

    /**
     * One row of the breakdown: type selects the row kind, and title and content hold its text.
     */
    public static class RowsEntity {
        @Expose
        public int type;//1-项目、2-价格、3-折扣、4-平台服务费、5-小计 字段对应名称
        @Expose
        public String content;
        @Expose
        public String title;
    }
}
