/*
 * Holds one shake-to-win lottery as read from JSON by Gson. Its countdown and market price are
 * kept as strings, and the participant count is kept as an int.
 */
package com.telnetor.android.biz.index.bean;

import com.google.gson.annotations.Expose;

public class Lottery {
    @Expose
    public String title;//摇一摇标题
    @Expose
    public String remainTime;//摇一摇倒计时
    @Expose
    public String lotteryId;//摇一摇ID
    @Expose
    public String lotteryType;//摇一摇 type
    @Expose
    public String image;//摇一摇背景图
    @Expose
    public int appliedNum;//摇一摇参与者人数
    @Expose
    public String marketPrice;//摇一摇价值的人民币
    @Expose
    public String url;//抽奖跳转路径
    @Expose
    public int limitType;
}
