/*
 * Pairs a count with a list of avatars; nothing here ties num to the size of users.
 */
package com.telnetor.android.ui.index.bean;

import java.util.List;

public class HomeNearOnlineBean {

    public List<NearAvatarBean> users;
    public int num;

}
