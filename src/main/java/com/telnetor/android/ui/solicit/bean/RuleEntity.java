/*
 * Gson-parsed rule text made of a title and content.
 */
package com.telnetor.android.ui.solicit.bean;

import com.google.gson.annotations.Expose;

public class RuleEntity {

    @Expose
    public String content;
    @Expose
    public String title;
}
