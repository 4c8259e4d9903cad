/*
 * Plain Gson-mapped prompt data: tips text, a title, and a label plus action string for each of
 * two buttons.
 */
package com.telnetor.android.ui.my.bean;

import com.google.gson.annotations.Expose;

public class AddCoverBean {
    @Expose
    public String tips;
    @Expose
    public String title;
    @Expose
    public String leftButton;
    @Expose
    public String leftButtonAction;
    @Expose
    public String rightButton;
    @Expose
    public String rightButtonAction;
}
