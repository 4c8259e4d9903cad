/*
 * Gson model of a sign-up result: the page URL to open next and the lottery id.
 */
package com.telnetor.android.ui.free.bean;

import com.google.gson.annotations.Expose;

/**
 * @desc 报名成功跳转信息
 */

public class ExperienceApplySuccessBean {
    @Expose
    public String successUrl;// 申请成功跳转页面
    @Expose
    public String lotteryId;
}
