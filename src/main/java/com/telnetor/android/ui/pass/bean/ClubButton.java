/*
 * Gson-mapped club button with status, type and btnStatus ints plus title, subtitle, name and URL
 * strings.
 */
package com.telnetor.android.ui.pass.bean;

import com.google.gson.annotations.Expose;

public class ClubButton {
    @Expose
    public int status;
    @Expose
    public int type;
    @Expose
    public String title;
    @Expose
    public String subTitle;
    @Expose
    public String name;
    @Expose
    public String url;
    @Expose
    public int btnStatus;
}
