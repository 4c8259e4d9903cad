/*
 * Holds a member's profile and card: user id, nickname, logo, card number, name and image, an int
 * status, a times count and a link. level is an Object whose type follows the JSON.
 */
package com.telnetor.android.ui.enlighten.bean;

import com.google.gson.annotations.Expose;

public class EnlightenMemberEntity {

    @Expose
    public String userId;
    @Expose
    public String nickname;
    @Expose
    public String logo;
    @Expose
    public String cardNo;
    @Expose
    public String cardName;
    @Expose
    public int status;
    @Expose
    public Object level;
    @Expose
    public int times;
    @Expose
    public String url;
    @Expose
    public String cardImage;
}
