/*
 * Serializable tab state: a tab code, a selected index that starts at -1, and a tag read from desc
 * or Desc.
 */
package com.telnetor.android.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TabBean implements Serializable{
    public String tabCode;
    //选中的下标
    public int position = -1;
    //tab拼接的tag，只做上报用
    @SerializedName(alternate = {"Desc"},value = "desc")
    public String tag;
}
