package com.telnetor.android.biz.message.bean;

/**
 * A member of a group chat; isDelete marks the members shown with a remove button.
 */
public class ImUserBean {
    public String userId;
    public String userName;
    public String portraitUri;
    public boolean isGroupOwner;
    public boolean isDelete;
}
