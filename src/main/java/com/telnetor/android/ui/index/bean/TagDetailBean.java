/*
 * Gson-bound detail for one tag, with counts, colors, share data, suggested SolicitItemBean
 * entries, RelatedTags links, contributor UserLikeBean entries and TagSortTypes choices.
 */
package com.telnetor.android.ui.index.bean;

import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.travels.bean.UserLikeBean;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class TagDetailBean {

    @Expose public int followerCount;
    @Expose public String icon;
    @Expose public boolean hasFocus;
    @Expose public int itemCount;
    @Expose public String desc;
    @Expose public ShareModel shareModel;
    @Expose public List<SolicitItemBean> suggestSolicits;
    @Expose public List<RelatedTags> relatedTags;
    @Expose public int scanNum;
    @Expose public int participateNum;
    @Expose public String color;
    @Expose public String tagId;
    @Expose public String tagName;
    @Expose public ArrayList<UserLikeBean> contributors;
    @Expose public String statisticText;
    @Expose public String statisticDesc;
    @Expose public String tagPic;
    public boolean canParticipate;
    @Expose
    public String bizType;
    /**
     * TagSortTypes is Parcelable and the list is an ArrayList, so it can go into a Bundle or
     * Intent as a parcelable list directly.
     */
    @Expose public ArrayList<TagSortTypes> sortTypes;
    @Expose public boolean showAlbum;//用来控制标签详情页的相册tab

    /**
     * Also outside Gson; it stays null until assigned.
     */
    public String participateTagName;

    public class RelatedTags {
        @Expose public String icon;
        @Expose public String tagId;
        @Expose public String tagName;
        @Expose public String url;
    }
}
