/*
 * Groups the fields Gson reads for a published travel: the id, a contribution score with its
 * per-item breakdown in ItemScoreBean, success text, title level, a lottery link, share data and
 * media type.
 */
package com.telnetor.android.biz.travels.bean;

import com.telnetor.android.biz.bean.ShareModel;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class PublishTravelBean {
    @Expose
    public String travelId;
    @Expose
    public int contribution;
    @Expose
    public String successText;
    @Expose
    public int titleLevel;
    @Expose
    public String lotteryUrl;//抽奖链接
    @Expose
    public ShareModel shareModel;
    @Expose
    public int mediaType;
    /**
     * Each entry pairs a description with its score string; the field is null if the JSON omits
     * it.
     */
    @Expose
    public ArrayList<ItemScoreBean> contriDetails;//得分明细

    /**
     * Prints every field except mediaType.
     */
    @Override
    public String toString() {
        return "PublishTravelBean{" +
                "travelId='" + travelId + '\'' +
                ", contribution=" + contribution +
                ", successText='" + successText + '\'' +
                ", titleLevel=" + titleLevel +
                ", lotteryUrl='" + lotteryUrl + '\'' +
                ", shareModel=" + shareModel +
                ", contriDetails=" + contriDetails +
                '}';
    }
}
