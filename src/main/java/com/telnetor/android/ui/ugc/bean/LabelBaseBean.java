/*
 * One tag entry for a multi-type list: the exposed fields come from JSON, while type, flag,
 * showDelete and listLabels are client-side and not exposed.
 */
package com.telnetor.android.ui.ugc.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.google.gson.annotations.Expose;

import java.util.List;

public class LabelBaseBean implements BaseMultiItem{

    public final static String CUSTOM = "custom"; // 自定标签
    public final static String ADD =  "add";
    public final static String MORETYPE = "more";
    public int type = 4;
    public boolean flag;
    public boolean showDelete = false;
    public List<LabelBaseBean> listLabels;

    /**
     * Returns type, which defaults to 4 unless the caller assigns another value, so every bean
     * without one falls into the same view type.
     */
    @Override
    public int getItemType() {
        return type;
    }

    @Expose
    public String tagName;

    @Expose
    public String tagId;

    @Expose
    public String tagPic;

    @Expose
    public boolean hasFocus;

    @Expose
    public String referDesc;

    @Expose
    public String tagType;

    @Expose
    public String bizType;

    @Expose
    public String showTagIcon;

    @Expose
    public String showTagDesc;
}
