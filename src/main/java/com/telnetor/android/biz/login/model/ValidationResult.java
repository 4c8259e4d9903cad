package com.telnetor.android.biz.login.model;

import com.google.gson.annotations.Expose;

/**
 * The reply to a checked SMS code: the token that vouches for the mobile number in the next step.
 */
public class ValidationResult {
    @Expose
    public String smsValiToken;
}
