/*
 * Share data for lottery codes: tips, a share model, code counts split into valid and pending, and
 * flags for generated group and moment codes.
 */
package com.telnetor.android.ui.live.bean;

import com.telnetor.android.ui.bean.ShareModel;

public class LiveCodeShareBean {

    public String tips;
    public ShareModel shareModel;
    public String lotteryCodeTip;
    public int lotteryCodeCount;
    public int validLotteryCodeNum;
    public int waitValidLotteryCodeNum;
    public String inviterTip;
    public boolean hasGeneratedWeChatGroupCode;
    public boolean hasGeneratedWeChatMomentCode;

}
