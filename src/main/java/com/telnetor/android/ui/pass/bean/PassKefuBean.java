/*
 * Holds customer-service entry data: user id and info, a shown image and title, and a group id and
 * an agent id. It also carries a nested message card with a link, title, comment and image.
 */
package com.telnetor.android.ui.pass.bean;

import com.google.gson.annotations.Expose;

public class PassKefuBean {
    @Expose
    public String userId;
    @Expose
    public String userInfo;
    @Expose
    public String showImage;
    @Expose
    public String showTitle;
    @Expose
    public MessageEntity message;
    @Expose
    public String kfGroupId;
    @Expose
    public String kfId;
    @Override
    public String toString() {
        return "PassKefuBean{" +
                "userId='" + userId + '\'' +
                ", userInfo='" + userInfo + '\'' +
                ", showTitle='" + showTitle + '\'' +
                ", message=" + message +
                '}';
    }
    public static class MessageEntity {
        @Expose
        public String url;
        @Expose
        public String title;
        @Expose
        public String comment;
        @Expose
        public String image;
    }
}
