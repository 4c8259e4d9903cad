/*
 * Plain data holder for one entry in a valuation list, grouping the valuation itself, the
 * reviewer's avatar and name, the valued item, and display extras such as scoreDesc, operatorZaned
 * and commentUrl. All fields are public and mutable, with no validation.
 */
package com.telnetor.android.ui.my.bean;

import java.util.ArrayList;

public class ValuationListItemBean {
    /**
     * valuation
     */
    public ValuationDTO valuation;
    public String avatar;
    public String name;
    /**
     * itemInfo
     */
    public ItemInfoDTO itemInfo;
    public String scoreDesc;
    public boolean operatorZaned;
    public String commentUrl;


    /**
     * Prints only valuation, avatar, name and itemInfo; scoreDesc, operatorZaned and commentUrl
     * are not included.
     */
    @Override
    public String toString() {
        return "ValuationListItemBean{" +
                "valuation=" + valuation +
                ", avatar='" + avatar + '\'' +
                ", name='" + name + '\'' +
                ", itemInfo=" + itemInfo +
                '}';
    }

    /**
     * Has no toString override, so the outer toString shows it as class name plus hash code.
     */
    public static class ValuationDTO {
        //评价Id
        public int id;
        //评价标题
        public String title;
        //评语
        public String content;
        //评价状态
        public String status;
        //商品得分
        public float score;
        //评论数量
        public int replyCount;
        //点赞数量
        public int zamCount;
        //是否为匿名评论
        public boolean anonymous;
        /**
         * Both lists stay null until assigned, so callers must check before iterating.
         */
        public ArrayList<String> images;
        public ArrayList<String> videos;
        //数据库存储的文本时间
        public String gmtCreatedText;

    }

    public static class ItemInfoDTO {
        public String title;
        public String itemDetailUrl;
        //商品头像
        public String headImage;


        /**
         * Null fields still get quotes, e.g. title='null'.
         */
        @Override
        public String toString() {
            return "ItemInfoDTO{" +
                    "title='" + title + '\'' +
                    ", itemDetailUrl='" + itemDetailUrl + '\'' +
                    ", headImage='" + headImage + '\'' +
                    '}';
        }
    }
}
