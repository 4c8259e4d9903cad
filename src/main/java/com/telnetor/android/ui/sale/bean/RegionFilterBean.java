/*
 * Holds a region filter's heading and its list of FilterEntity options.
 */
package com.telnetor.android.ui.sale.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class RegionFilterBean {

    @Expose
    public String regionsTitle;
    @Expose
    public List<FilterEntity> regionsEntities;


}
