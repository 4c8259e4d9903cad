/*
 * Lists a user's lottery codes grouped by round, split into the current codeList and the
 * historyCodeList.
 */
package com.telnetor.android.ui.live.bean;

import java.util.List;

public class LiveLotteryMyCodesBean {

    public String userName;
    public String userLogo;
    public List<LiveLotteryCodesBean> historyCodeList;
    public List<LiveLotteryCodesBean> codeList;
}
