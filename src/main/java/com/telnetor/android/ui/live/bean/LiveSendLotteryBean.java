/*
 * Holds a lottery code sent to the user, a rule page URL and share data.
 */
package com.telnetor.android.ui.live.bean;

import com.telnetor.android.ui.bean.ShareModel;

public class LiveSendLotteryBean {
    public String lotteryCode;
    public String nativeLotteryRuleUrl;
    public ShareModel shareModel;
}
