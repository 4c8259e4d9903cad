/*
 * Gson model of a tip, holding a name and a logo string.
 */
package com.telnetor.android.ui.sale.bean;

import com.google.gson.annotations.Expose;

public class TipsEntity {
    @Expose
    public String name;
    @Expose
    public String logo;
}
