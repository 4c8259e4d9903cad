/*
 * Wraps a single like count, likeNum, for the channel.
 */
package com.telnetor.android.ui.live.bean;

public class LiveChannelLikeBean {
    public int likeNum;
}
