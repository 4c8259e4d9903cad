/*
 * Title, icon and URL for one club function entry, read by Gson.
 */
package com.telnetor.android.ui.pass.bean;

import com.google.gson.annotations.Expose;

public class ClubFunctionBean {
    @Expose
    public String title;
    @Expose
    public String icon;
    @Expose
    public String url;
}
