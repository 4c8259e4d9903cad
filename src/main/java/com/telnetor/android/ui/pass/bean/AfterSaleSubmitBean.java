/*
 * Wraps one link URL string and has no other fields or logic.
 */
package com.telnetor.android.ui.pass.bean;

public class AfterSaleSubmitBean {
    public String linkUrl;
}
