/*
 * Holds the data for a share card (titles, address, tags, invite code, pass count, images, a
 * qrcode, a deadline and a source) as @Expose fields that Gson maps. It has no behavior of its
 * own.
 */
package com.telnetor.android.app.bean;

import com.google.gson.annotations.Expose;

public class ShareCardBean {
    
    
  /** itemTitle */
    @Expose
    public String itemTitle;
    
    @Expose
    public String inviteTitle;
    
    @Expose
    public String userTitle;
    
  /** address */
    @Expose
    public String address;
    
    @Expose
    public String tags;
    
  /** 邀请码 */
    @Expose
    public String inviteCode;
    
  /** 任务完成数 */
    @Expose
    public int passTimes;
    
  /** 分享图片 */
    @Expose
    public String itemImage;
    
  /** 用户头像 */
    @Expose
    public String userImage;
    
  /** qrcode */
    @Expose
    public String qrcode;

    /**
     * 记录日期截止
     */
    @Expose
    public String passDate;

    @Expose
    public String source;

}
