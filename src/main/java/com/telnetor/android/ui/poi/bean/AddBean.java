/*
 * Holds one returned result: a list of AddCityBean entries in suggestEntityListList.
 */
package com.telnetor.android.ui.poi.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 返回对象结果
 */
public class AddBean {
    @Expose
    public ArrayList<AddCityBean> suggestEntityListList;
}
