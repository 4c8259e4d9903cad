/*
 * Gson-mapped member card with display text, links, a status and member fields.
 */
package com.telnetor.android.ui.pass.bean;

import com.google.gson.annotations.Expose;

public class ClubMemberCardBean {
    @Expose
    public String icon;
    @Expose
    public String title;
    @Expose
    public String linkUrl;
    @Expose
    public String note;
    @Expose
    public String linkText;
    @Expose
    public String memberName;
    @Expose
    public int status;
    @Expose
    public String memberNo;
    @Expose
    public String url;
    public boolean cardStatus = false;
    public boolean checkFlag = false;
}
