/*
 * Holds a user's point balance as text, along with the user id and a link.
 */
package com.telnetor.android.ui.pass.bean;

import com.google.gson.annotations.Expose;

public class UserPointBean {
    @Expose
    public String point;
    @Expose
    public String userId;
    @Expose
    public String url;
}
