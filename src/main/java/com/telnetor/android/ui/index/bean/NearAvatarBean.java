/*
 * Holds one avatar image string for the users list of HomeNearOnlineBean.
 */
package com.telnetor.android.ui.index.bean;

public class NearAvatarBean {
    public String image;
}
