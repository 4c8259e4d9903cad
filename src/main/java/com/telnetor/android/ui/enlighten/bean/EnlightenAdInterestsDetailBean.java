/*
 * Holds the same album fields as EnlightenDetailBean, except supplierUrl and the price, entrance,
 * member and banner fields. As a list row it reports item type 1, where EnlightenDetailBean
 * reports 9 and EnlightenFooterBean reports 2.
 */
package com.telnetor.android.ui.enlighten.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.bean.ShareModel;
import com.google.gson.annotations.Expose;

import java.util.List;

public class EnlightenAdInterestsDetailBean implements BaseMultiItem {

    @Expose
    public String albumCode;
    @Expose
    public String title;
    @Expose
    public String cover;
    @Expose
    public String mediaType;
    @Expose
    public String graphic;
    @Expose
    public int contentAmount;
    @Expose
    public EnlightenContentsEntity currentContent;
    @Expose
    public String supplierName;
    @Expose
    public String supplierLogo;
    @Expose
    public String flag;
    @Expose
    public ShareModel shareModel;
    /**
     * When Gson fills an Object field, a JSON string arrives as a String, a number as a Double and
     * an object as a map, so readers must check the type.
     */
    @Expose
    public Object url;
    @Expose
    public EnlightenAgesEntity age;
    @Expose
    public String lastPlay;
    @Expose
    public String usedTitle;
    @Expose
    public String brief;
    @Expose
    public String mediaTypeIcon;
    @Expose
    public List<EnlightenDetailBean> recommendAlbums;
    @Expose
    public List<EnlightenContentsEntity> contents;
    @Expose
    public List<TagsEntity> tags;

    @Override
    public int getItemType() {
        return 1;
    }


}
