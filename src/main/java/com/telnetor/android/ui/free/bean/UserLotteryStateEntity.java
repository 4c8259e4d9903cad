/*
 * Gson model of the user's lottery numbers and the texts shown around them; FreeSuccessActivity
 * lays the numbers out four per row.
 */
package com.telnetor.android.ui.free.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class UserLotteryStateEntity {
    @Expose
    public String id;
    @Expose
    public String surplus;
    @Expose
    public ArrayList<String> userLotteryNum; // 抽奖号码
    @Expose
    public String hasGotLotteryNumTips;// 有抽奖号码信息文案
    @Expose
    public String underLotteryNumTips; //底部信息文案
    @Expose
    public String shareMatteTips; // 分享提示
}
