/*
 * Wraps the list of rankings, each a RankingListBean, as read from JSON; toString prints the list
 * through the elements' own toString.
 */
package com.telnetor.android.biz.index.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class RankingEntity {
    @Expose
    public ArrayList<RankingListBean> rankEntityList;

    @Override
    public String toString() {
        return "RankingEntity{" +
                "rankingEntityList=" + rankEntityList +
                '}';
    }
}
