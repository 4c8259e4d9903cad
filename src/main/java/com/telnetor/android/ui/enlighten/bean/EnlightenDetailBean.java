/*
 * Holds one album as parsed from JSON: its identity and cover, supplier, current and listed
 * contents, age bracket, tags, pricing strings, entry links, member flag and club banner, plus
 * recommended albums of the same type. In a multi-type list it always reports item type 9. The two
 * entrance classes are inner classes, while ClubBannerEntity is a static nested class. toString
 * prints every field, so a nested recommended album prints its own full string inside the outer
 * one.
 */
package com.telnetor.android.ui.enlighten.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.bean.ShareModel;
import com.google.gson.annotations.Expose;

import java.util.List;

public class EnlightenDetailBean implements BaseMultiItem {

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
    public String supplierUrl;
    @Expose
    public String flag;
    @Expose
    public ShareModel shareModel;
    /**
     * As an Object, url takes whatever JSON shape Gson meets, such as a String for text or a map
     * for an object.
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
    public boolean free;
    @Expose
    public String price;
    @Expose
    public RightEntrance rightEntrance;
    @Expose
    public String realPrice;
    @Expose
    public String marketPrice;
    @Expose
    public BottomEntrance bottomButton;
    @Expose
    public boolean member;
    @Expose
    public ClubBannerEntity banner;
    @Expose
    public List<EnlightenDetailBean> recommendAlbums;
    @Expose
    public List<EnlightenContentsEntity> contents;
    @Expose
    public List<TagsEntity> tags;

    /**
     * RightEntrance and BottomEntrance are non-static inner classes, so each instance is tied to
     * an enclosing EnlightenDetailBean.
     */
    public class RightEntrance {

        @Expose
        public String title;
        @Expose
        public String url;
    }

    public class BottomEntrance{

        @Expose
        public String name;
        @Expose
        public String url;
    }


    /**
     * RightEntrance, BottomEntrance and ClubBannerEntity define no toString, so they appear here
     * in the default class-name-and-hash form.
     */
    @Override
    public String toString() {
        return "EnlightenDetailBean{" +
                "albumCode='" + albumCode + '\'' +
                ", title='" + title + '\'' +
                ", cover='" + cover + '\'' +
                ", mediaType='" + mediaType + '\'' +
                ", graphic='" + graphic + '\'' +
                ", contentAmount=" + contentAmount +
                ", currentContent=" + currentContent +
                ", supplierName='" + supplierName + '\'' +
                ", supplierLogo='" + supplierLogo + '\'' +
                ", supplierUrl='" + supplierUrl + '\'' +
                ", flag='" + flag + '\'' +
                ", shareModel=" + shareModel +
                ", url=" + url +
                ", tags=" + tags +
                ", age=" + age +
                ", contents=" + contents +
                ", lastPlay='" + lastPlay + '\'' +
                ", usedTitle='" + usedTitle + '\'' +
                ", brief='" + brief + '\'' +
                ", mediaTypeIcon='" + mediaTypeIcon + '\'' +
                ", recommendAlbums=" + recommendAlbums +
                ", free=" + free +
                ", price='" + price + '\'' +
                ", rightEntrance=" + rightEntrance +
                ", realPrice='" + realPrice + '\'' +
                ", marketPrice='" + marketPrice + '\'' +
                ", bottomButton=" + bottomButton +
                ", member=" + member +
                ", banner=" + banner +
                '}';
    }

    @Override
    public int getItemType() {
        return 9;
    }

    /**
     * Being static, ClubBannerEntity can be created without an enclosing EnlightenDetailBean.
     */
    public static class ClubBannerEntity {

        @Expose
        public String icon;
        @Expose
        public String title;
        @Expose
        public String subTitle;
        @Expose
        public String linkText;
        @Expose
        public String linkUrl;
    }

}
