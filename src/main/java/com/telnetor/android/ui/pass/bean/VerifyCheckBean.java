/*
 * Holds one boolean, needGps, read from the response; it is false when the key is absent.
 */
package com.telnetor.android.ui.pass.bean;

import com.google.gson.annotations.Expose;

public class VerifyCheckBean {

    @Expose
    public boolean needGps;
}
