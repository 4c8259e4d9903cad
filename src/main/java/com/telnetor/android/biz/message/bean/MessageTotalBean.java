package com.telnetor.android.biz.message.bean;

import java.util.ArrayList;

/**
 * The groups of the signed-in user.
 */
public class MessageTotalBean {
    public ArrayList<ImGroupBean> imGroupEntityList;
}
