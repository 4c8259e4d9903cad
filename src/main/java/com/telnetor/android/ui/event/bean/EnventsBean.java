/*
 * Gson model pairing brand and limitCondition text with a list of AppointsummaryEntity items;
 * moreListHeight defaults to 0.
 */
package com.telnetor.android.ui.event.bean;

import com.telnetor.android.ui.sale.bean.AppointsummaryEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

public class EnventsBean {

    @Expose
    public String brand;
    @Expose
    public String limitCondition;
    @Expose
    public int moreListHeight = 0;
    @Expose
    public List<AppointsummaryEntity> appointsummary;
}
