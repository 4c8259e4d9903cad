/*
 * Share poster data: the poster image link with its width and height as floats, a reward count and
 * the share model.
 */
package com.telnetor.android.ui.keep.bean;

import com.telnetor.android.ui.bean.ShareModel;
import com.google.gson.annotations.Expose;

public class KeepShareBean {
    @Expose public float postWidth;
    @Expose public float postHeight;
    @Expose public String postUrl;
    @Expose public int rewardNum;
    @Expose public ShareModel shareModel;
}
