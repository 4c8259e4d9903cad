/*
 * Holds one user as three public fields, which the constructor sets in the order id, nickname,
 * avatar.
 */
package com.telnetor.android.common.msg;

/**
 * 直播间里的一位用户：IM 用户 id、昵称、头像
 */
public class TCSimpleUserInfo {

    public String userid;
    public String nickname;
    public String avatar;

    public TCSimpleUserInfo(String userid, String nickname, String avatar) {
        this.userid = userid;
        this.nickname = nickname;
        this.avatar = avatar;
    }
}
