/*
 * Gson model of the text and images on a share card: item title and image, tags, address, date
 * range and pass count, plus invite title and code, user title and image, source and QR code.
 */
package com.telnetor.android.ui.web.bean;

import com.google.gson.annotations.Expose;

public class ShareCardBean {

    /**
     * tags : 【摄影】【大赛】【竞技】【快播】
     * passTimes : 3
     * passDate : 2016-12-31 至 2017-01-02
     * address : 北京市石景山区八宝山革命公墓
     * itemTitle : 摄影大赛竞速去2010开赛啦，
     */

    @Expose
    public String tags;
    @Expose
    public int passTimes;
    @Expose
    public String inviteTitle;
    @Expose
    public String passDate;
    @Expose
    public String address;
    @Expose
    public String itemTitle;
    @Expose
    public String qrcode;
    @Expose
    public String userTitle;
    @Expose
    public String source;
    @Expose
    public String userImage;
    @Expose
    public String itemImage;
    @Expose
    public String inviteCode;

}
