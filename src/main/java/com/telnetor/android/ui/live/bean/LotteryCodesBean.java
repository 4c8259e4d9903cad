/*
 * Holds a user's lottery codes: a total count and a list whose entries each tie a code to an
 * invitee's name, logo and prompt. It also carries button text and share data.
 */
package com.telnetor.android.ui.live.bean;

import com.telnetor.android.ui.bean.ShareModel;

import java.util.List;

public class LotteryCodesBean {

    public int totalLotteryCodesCount;
    public List<LotteryCodeEntity> lotteryCodeDetailInfoVOList;
    public String buttonText;
    public ShareModel shareModel;


    public static class LotteryCodeEntity {
        public String inviteeNickName;
        public String inviteeLogo;
        public String lotteryCode;
        public String promptText;
    }


}
