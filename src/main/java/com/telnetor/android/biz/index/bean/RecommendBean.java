/*
 * Holds a recommendation response: a current index, the result pages as RecommendListBean, and a
 * list of WeekBean days. Gson fills all three.
 */
package com.telnetor.android.biz.index.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class RecommendBean {
    @Expose
    public int curIndex;
    @Expose
    public ArrayList<RecommendListBean> result;
    @Expose
    public ArrayList<WeekBean> weekList;

    @Override
    public String toString() {
        return "RankingEntity{" +
                "curIndex=" + curIndex +
                ", result=" + result +
                ", weekList=" + weekList +
                '}';
    }
}
