/*
 * Gson model of an access token with its expiry and refresh times as long values.
 */
package com.telnetor.android.ui.web.bean;

import com.google.gson.annotations.Expose;

public class TokenBean {
    @Expose
    public String accessToken;
    @Expose
    public long expireDate;
    @Expose
    public long refreshDate;
}
