/*
 * Carries a user's lottery code state: inviter info, share data, display text, flags for toasts
 * already shown and for highlights, the code itself and how many codes the user holds.
 */
package com.telnetor.android.ui.live.bean;

import com.telnetor.android.ui.bean.ShareModel;

public class LiveLotteryCodeBean {
    public String inviterName;
    public String inviterImage;
    public boolean hasInviterInfo;
    public ShareModel shareModel;
    public String desc;
    public String topContent;
    public boolean hasShowedToast;
    public String shareUrl;
    public String shareName;
    public boolean hasNotShowHighLight;
    public boolean hasGeneratedLotteryCode;
    public String lotteryCode;
    public String toast;
    /**
     * Kept as a String, so compare it with equals rather than as a number.
     */
    public String userLotteryCodeStatus;//0 无码1 有码
    public int lotteryCodeNum;
    public String inviterCode;
}
