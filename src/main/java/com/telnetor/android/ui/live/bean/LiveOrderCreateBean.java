/*
 * Holds the result of creating an order: the order and pay-order numbers plus payData. The payData
 * fields carry the signed parameters for launching payment, together with balance and channel
 * details.
 */
package com.telnetor.android.ui.live.bean;

import com.google.gson.annotations.SerializedName;

public class LiveOrderCreateBean {

    public String orderNo;
    public DataDTO payData;
    public String payOrderNo;
    public Object cashierUrl;
    public String toast;

    public static class DataDTO {

        public String noncestr;
        /**
         * package is a Java keyword, so the field is named packagex and Gson maps the JSON key
         * package onto it through this annotation.
         */
        @SerializedName("package")
        public String packagex;
        public String partnerid;
        public String prepayid;
        public String timestamp;
        public String sign;
        public String appid;

        public double balance;
        public String targetPath;
        public String targetAppId;
        public int channel;
        public String payOrderNo;
        public String targetPayWayCode;
        public String payChannelOrderNo;
        public boolean useBalance;
        public boolean testEnv;
        public String params;

    }
}
