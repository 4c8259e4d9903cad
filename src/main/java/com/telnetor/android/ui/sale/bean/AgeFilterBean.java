/*
 * Holds an age filter's heading and its list of selectable FilterEntity options.
 */
package com.telnetor.android.ui.sale.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class AgeFilterBean {

    @Expose
    public String agesTitle;
    @Expose
    public List<FilterEntity> agesEntities;

}
