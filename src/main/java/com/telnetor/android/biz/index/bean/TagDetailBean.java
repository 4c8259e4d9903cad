/*
 * Describes one tag as read from JSON by Gson. It holds the tag's id, type, name and picture, a
 * reason text, item and follower counts, whether the user follows it, and a list of contributors
 * as UserLikeBean.
 */
package com.telnetor.android.biz.index.bean;

import com.telnetor.android.biz.travels.bean.UserLikeBean;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class TagDetailBean {
    @Expose
    public String tagId;
    @Expose
    public String bizType;
    @Expose
    public String tagName;
    @Expose
    public String tagPic; //标签图片
    @Expose
    public String desc; //推荐理由
    @Expose
    public int itemCount;
    @Expose
    public int followerCount;
    @Expose
    public boolean hasFocus; //是否关注
    /**
     * People shown as contributors to this tag; printed through UserLikeBean's own toString.
     */
    @Expose
    public ArrayList<UserLikeBean> contributors;

    /**
     * Prints every field in declaration order, ending with the contributor list.
     */
    @Override
    public String toString() {
        return "TagDetailBean{" +
                "tagId='" + tagId + '\'' +
                ", bizType='" + bizType + '\'' +
                ", tagName='" + tagName + '\'' +
                ", tagPic='" + tagPic + '\'' +
                ", desc='" + desc + '\'' +
                ", itemCount='" + itemCount + '\'' +
                ", followerCount='" + followerCount + '\'' +
                ", hasFocus='" + hasFocus + '\'' +
                ", contributors=" + contributors +
                '}';
    }
}
