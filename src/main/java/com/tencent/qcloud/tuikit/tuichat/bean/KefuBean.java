/*
 * Wrapper for kefuInfo, whose fields identify an agent, group and user; message is typed Object
 * and userInfo is a raw string.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

public class KefuBean {
    public KefuInfoDTO kefuInfo;

    public static class KefuInfoDTO {
        public String kfId;
        public String kfGroupId;
        public String userId;
        public Object message;
        public String showTitle;
        public String showImage;
        public String userInfo;
    }
}
