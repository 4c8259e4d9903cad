/*
 * One address entry with two type strings, a value, a name and a latitude and longitude, each
 * field marked @Expose for Gson.
 */
package com.telnetor.android.ui.poi.bean;

import com.google.gson.annotations.Expose;

/**
 * 添加地址的对象
 */
public class AddCityBean {
    @Expose
    public String currentType;
    @Expose
    public String nextType;
    @Expose
    public String value;
    @Expose
    public double lat;
    @Expose
    public double lng;

    @Expose
    public String name;
}
