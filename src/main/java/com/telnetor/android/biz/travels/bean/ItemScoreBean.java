/*
 * One entry of a score breakdown: a description and its score, both read by Gson as strings.
 */
package com.telnetor.android.biz.travels.bean;

import com.google.gson.annotations.Expose;

/**
 * 得分明细
 */
public class ItemScoreBean {

    @Expose
    public String desc;
    @Expose
    public String score;

    @Override
    public String toString() {
        return "ItemScoreBean{" +
                "desc='" + desc + '\'' +
                ", score='" + score + '\'' +
                '}';
    }
}
