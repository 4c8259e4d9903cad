/*
 * Describes one author profile as read from JSON by Gson. It holds identity and city, activity
 * counts, follow state and level, card status and certification text. It also holds two nested
 * lists: the author's TravelBean entries and their BadgeEntity badges. A TravelBean carries an
 * AuthorBean of its own, so the two types can nest inside each other.
 */
package com.telnetor.android.biz.index.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class AuthorBean {

    @Expose
    public String id;
    @Expose
    public String name;
    @Expose
    public String logo;//头像图片
    @Expose
    public String cityId;
    @Expose
    public String cityName;
    @Expose
    public int travelCount; //游记数量
    @Expose
    public int placeCount; //到过大家店数量
    @Expose
    public int likeCount;//点赞数量
    @Expose
    public boolean isFollow;//是否关注
    @Expose
    public int titleLevel;//达人等级
    /**
     * Each TravelBean here may carry its own author field, so a parsed author can contain travels
     * that point back to author objects.
     */
    @Expose
    public ArrayList<TravelBean> travels;//游记
    @Expose
    public int cardHoldStatus;//持卡状态
    @Expose
    public String addition;//认证信息
    @Expose
    public ArrayList<BadgeEntity> badgeEntities;//徽章标签

    /**
     * Prints every field in declaration order, with strings quoted and numbers bare. The travels
     * and badgeEntities lists print through their elements' toString.
     */
    @Override
    public String toString() {

        return "AuthorBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", logo='" + logo + '\'' +
                ", cityId='" + cityId + '\'' +
                ", cityName='" + cityName + '\'' +
                ", travelCount=" + travelCount +
                ", placeCount=" + placeCount +
                ", likeCount=" + likeCount +
                ", isFollow=" + isFollow +
                ", titleLevel=" + titleLevel +
                ", travels=" + travels +
                ", cardHoldStatus=" + cardHoldStatus +
                ", addition='" + addition + '\'' +
                ", badgeEntities=" + badgeEntities +
                '}';
    }

    /**
     * A single badge entry; hasFinish is a boolean flag, while progress and rule are kept as free
     * text rather than numbers.
     */
    public static class BadgeEntity {

        @Expose
        public String badgeIcon; //标签图标
        @Expose
        public String badgeName; //标签名称
        @Expose
        public boolean hasFinish; //标签是否达成
        @Expose
        public String progress; //达成进度
        @Expose
        public String rule; //达成规则
        @Expose
        public String badgeUrl;  //跳转路径


    }

}
