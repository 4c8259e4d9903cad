package com.telnetor.android.biz.message.bean;

import com.telnetor.android.biz.travels.bean.BaseBean;

import java.util.ArrayList;

/**
 * A group chat with its members. The list keeps the last message and its time, and orders groups
 * by that time.
 */
public class ImGroupBean extends BaseBean implements Comparable<ImGroupBean> {
    public String groupId;
    public String groupName;
    public String groupDesc;
    public String groupOwner;
    public String groupPortraitUri;
    public String qrCode;
    public String userName;
    public int num;
    public boolean isGroupOwner;
    public ArrayList<ImUserBean> imUserEntities = new ArrayList<>();
    public int messageCount;
    public String message;
    public long receivedTime;

    @Override
    public int compareTo(ImGroupBean other) {
        return Long.compare(receivedTime, other.receivedTime);
    }
}
