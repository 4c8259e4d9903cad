package com.telnetor.android.biz.sponsor.bean;

/**
 * One fan in a sponsor's fan ranking: who, their note, and whether the viewer follows them.
 */
public class FansBean {

    public String userName;

    public String userLogo;

    public String desc;

    public boolean isFocus;
}
