/*
 * Three separate unread counters; nothing here sums them.
 */
package com.telnetor.android.ui.index.bean;

public class IMUnReadCountBean {

    public int groupUnreadCount;
    public int conversationUnreadCnt;
    public int systemNotificationUnreadCnt;

}
