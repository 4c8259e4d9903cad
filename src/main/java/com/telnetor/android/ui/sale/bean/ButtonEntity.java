/*
 * Pairs a button's label with its link, both read from JSON.
 */
package com.telnetor.android.ui.sale.bean;

import com.google.gson.annotations.Expose;

public class ButtonEntity {
    @Expose
    public String title;
    @Expose
    public String url;
}
