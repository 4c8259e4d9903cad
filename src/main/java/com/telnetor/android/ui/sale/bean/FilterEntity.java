/*
 * One filter option with a display name, a value string and an integer count.
 */
package com.telnetor.android.ui.sale.bean;

import com.google.gson.annotations.Expose;

public class FilterEntity {

    @Expose
    public String name;
    @Expose
    public String value;
    @Expose
    public int count;

    public String districtid;
}
