/*
 * Title and content text for a dialog, both filled by Gson.
 */
package com.telnetor.android.ui.pass.bean;

import com.google.gson.annotations.Expose;

public class AppointDialogBean {

    @Expose
    public String content;
    @Expose
    public String title;
}
