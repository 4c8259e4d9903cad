/*
 * Invite widget block of strings: a page URL, the count as text, a button label, and the invite
 * link, text, code, code label and code URL.
 */
package com.telnetor.android.ui.my.bean;

import com.google.gson.annotations.Expose;


public class UserWidgetInviteEntity {

    @Expose
    public String url;
    @Expose
    public String inviteCount;
    @Expose
    public String button;

    @Expose
    public String inviteUrl;
    @Expose
    public String inviteText;
    @Expose
    public String inviteCode;
    @Expose
    public String inviteCodeText;
    @Expose
    public String codeUrl;
}
