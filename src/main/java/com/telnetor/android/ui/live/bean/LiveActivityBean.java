/*
 * Entry data for a live activity: item display text and prices, plus lottery code links and
 * counts.
 */
package com.telnetor.android.ui.live.bean;

public class LiveActivityBean {
    public String itemCover;
    public String marketPrice;
    public String subTitle;
    public String activityCode;
    public String itemTag;//弹窗下单后，使用优惠券
    public String zhengDianChouDaJiangText;
    public String zhengDianChouDaJiangStatus;
    public String miniProgramGuideText;//小程序关注
    public String coverDesc;//验证号
    public String title;
    public String lotteryCodeUrl;//领取验证码
    public String lotteryCodeDesc;//获取验证码文字
    public int validLotteryCodeNum;//有效抽奖号个数
    public int waitValidLotteryCodeNum;//待有效抽奖号个数
    /**
     * Long value; currentTime below arrives in the same payload as this draw time.
     */
    public long lotteryTime;//抽奖时间
    public long currentTime;//当前时间
}
