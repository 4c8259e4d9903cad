/*
 * Describes a customer-service contact with Gson-visible identity fields and a ShareModel message,
 * plus counters that are not exposed to Gson for the message count and the last received message.
 */
package com.telnetor.android.app.bean;

import com.telnetor.android.biz.bean.ShareModel;
import com.google.gson.annotations.Expose;

/**
 * 类概述： 客服
 */
public class KefuBean implements Comparable<KefuBean> {

    @Expose
    public String contactName;
    @Expose
    public String contactId;
    @Expose
    public String portraitUri;
    @Expose
    public String nickname;
    @Expose
    public ShareModel message;

    public int messageCount;

    public long receivedTime;
    public String receivedMessage;

    /**
     * Orders contacts by receivedTime in ascending order, so sorting a list puts the contact with
     * the oldest received time first. Comparing as Long avoids the overflow that subtracting two
     * longs could cause.
     */
    @Override
    public int compareTo(KefuBean kefuBean) {
        Long l1 = new Long(this.receivedTime);
        Long l2 = new Long(kefuBean.receivedTime);
        return l1.compareTo(l2);
    }

    @Override
    public String toString() {
        return "KefuBean{" +
                "contactId='" + contactId + '\'' +
                ", contactName='" + contactName + '\'' +
                ", portraiUri='" + portraitUri + '\'' +
                ", message=" + message +
                '}';
    }
}
