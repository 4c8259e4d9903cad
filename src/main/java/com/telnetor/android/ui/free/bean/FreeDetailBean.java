/*
 * Gson model of the full free-experience detail response: share data, tips, dates, status, detail
 * items, the current user's lottery entry, winners, more lotteries and shop data.
 * FreeSuccessActivity reads only shareModel and myUserLottery from it.
 */
package com.telnetor.android.ui.free.bean;

import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.pass.bean.AppointItemShopBean;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * 免费体验详情
 */


public class FreeDetailBean {
    @Expose
    public List<CustomTips> customTips;
    /**
     * Null here makes FreeSuccessActivity skip both image loading and sharing.
     */
    @Expose
    public ShareModel shareModel;
    @Expose
    public String joinerType;
    /**
     * 底部图片左右提示
     */
    @Expose
    public String underImageLeftTips;
    @Expose
    public String underImageRightTips;
    @Expose
    public String onlyDetailUrl; // 单个的体验文章
    @Expose
    public String shopListTitle;
    @Expose
    public long joinCountdown;// 参与倒记时
    @Expose
    public String ruleUrl;
    @Expose
    public String marketPrice;
    @Expose
    public String joinDate;
    @Expose
    public String title;
    @Expose
    public String experienceDate;
    @Expose
    public String defaultImage;
    /**
     * 状态
     */
    @Expose
    public int status;
    /**
     * Items report view type 2, so they can be listed alongside the other BaseBean subclasses.
     */
    @Expose
    public ArrayList<DetailsEntity> details;// 详情
    /**
     * When this is null after loading, FreeSuccessActivity binds nothing.
     */
    @Expose
    public MyUserLotteryEntity myUserLottery; // 用户信息&区分kol标识及免费体验号码
    @Expose
    public ArrayList<WinersBean> winners;  //获奖者
    @Expose
    public ArrayList<MoreLotteriesEntity> moreLotteries; // 更多抽奖
    @Expose
    public ArrayList<AppointItemShopBean> shops; // 商户信息

    @Expose
    public String shopId;
    @Expose
    public String shopName;
    @Expose
    public String shopAddress;
    @Expose
    public String shopPhone;
    @Expose
    public String shopDetailUrl;

}
