/*
 * Gson-mapped response with a code, dialog texts and button labels, a link, and a list of
 * ClubMemberCardBean members.
 */
package com.telnetor.android.ui.pass.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class ClubAppointMemberBean {
    @Expose
    public int code;
    @Expose
    public String title;
    @Expose
    public String content;
    @Expose
    public String url;
    @Expose
    public String linkContent;
    @Expose
    public String cancelBtn;
    @Expose
    public String confirmBtn;
    @Expose
    public ArrayList<ClubMemberCardBean> members;
}
