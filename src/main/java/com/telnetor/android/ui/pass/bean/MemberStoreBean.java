/*
 * Describes one member store: link, branch, distance text, image, place, an int kolnum and a list
 * of ClubSpecialItemBean specials. A missing kolnum reads as 0 and a missing list as null.
 */
package com.telnetor.android.ui.pass.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class MemberStoreBean{

    @Expose
    public String url;
    @Expose
    public String branchName;
    @Expose
    public String distanceTitle;
    @Expose
    public String imageUrl;
    @Expose
    public String title;
    @Expose
    public int kolnum;
    @Expose
    public String place;
    @Expose
    public List<ClubSpecialItemBean> memberSpecials;

}
