/*
 * Reports the like state, whether a like code was given, the lottery code and a toast message.
 */
package com.telnetor.android.ui.live.bean;

public class LiveLikeLotteryBean {
    public boolean hasLiked;
    public boolean hasGetLikeCode;
    public String lotteryCode;
    public String toast;

}
