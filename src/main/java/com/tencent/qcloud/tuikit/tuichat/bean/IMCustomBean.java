/*
 * Holds a custom message's raw Data string. RevokeDataDTO lists fields such a payload may carry,
 * mixing group notice, product card and revoke fields.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

public class IMCustomBean {

    /**
     * Kept as an unparsed string here; RevokeDataDTO is not linked to this field.
     */
    public String Data;

    public static class RevokeDataDTO {

        public String businessID;
        public String action;
        public String contentStr;
        public String sender;
        public String productTitle;
        public String productImage;
        public String productPrice;
        public String productUrl;
        public String revokeType;
        public String revokeName;
    }
}
