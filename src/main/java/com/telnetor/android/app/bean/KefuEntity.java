/*
 * Carries the parameters for opening a customer-service session: conversation and service ids, a
 * service group, and title, url, comment and image fields that Gson maps through @Expose.
 */
package com.telnetor.android.app.bean;

import com.google.gson.annotations.Expose;

public class KefuEntity {
    /** 会话id */
    @Expose
    public String userId;
    
    /** 自定义用户信息（群组) */
    @Expose
    public String userInfo;
    
    /** 客服id */
    @Expose
    public String kfId;
    
    /** 客服分组id */
    @Expose
    public String kfGroupId;
    
    @Expose
    public String title;
    
    @Expose
    public String url;
    
    @Expose
    public String comment;
    
    @Expose
    public String image;
    
    @Expose
    public String showTitle;;
    
    @Expose
    public String showImage;
    
    public int messageCount = 0;

    @Override
    public String toString() {
        return "KefuEntity{" +
                "userId='" + userId + '\'' +
                ", userInfo='" + userInfo + '\'' +
                ", kfId='" + kfId + '\'' +
                ", kfGroupId='" + kfGroupId + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", comment='" + comment + '\'' +
                ", image='" + image + '\'' +
                '}';
    }
}
