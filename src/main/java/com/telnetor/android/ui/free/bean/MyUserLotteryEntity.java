/*
 * Gson model of the current user's entry in a lottery: application and win flags, profile, KOL
 * link and lottery state. FreeSuccessActivity hides the KOL row when userTitle is 1 and draws the
 * numbers from userLotteryState.
 */
package com.telnetor.android.ui.free.bean;

import com.telnetor.android.ui.travels.bean.BaseBean;
import com.google.gson.annotations.Expose;

/**
 * @desc 区分kol标识及免费号码
 */

public class MyUserLotteryEntity extends BaseBean {
    @Expose
    public boolean hasApplied; // 用户是否已经申请过
    @Expose
    public boolean isWin;//是否中奖
    @Expose
    public String userId;
    @Expose
    public int userTitle; // 1:非kol
    @Expose
    public String userName;
    @Expose
    public String userLogo;
    @Expose
    public UserLotteryStateEntity userLotteryState;//抽奖号码以及信息
    @Expose
    public String kolIntroUrl; // KOL介绍链接
    @Expose
    public String invitationShareUrl;

    /**
     * Reported by getViewType as view type 6 unless it is changed in code.
     */
    public int type = 6;

    @Override
    public int getViewType() {
        return type;
    }
}
