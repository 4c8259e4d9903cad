/*
 * Wraps a page of nearby POI results with a has-next flag, total, code and message; isRecommend is
 * an int flag, not a boolean.
 */
package com.telnetor.android.ui.index.bean;

import java.util.ArrayList;

public class HomeNearBean {

    /**
     * 是否有加载更多
     */
    public boolean hasNext;
    public String message;
    /**
     * 0,1 是否是源数据
     */
    public int isRecommend;
    /**
     * 为空走上一层title
     */
    public String recommendTitle;
    public int total;
    public int code;
    public ArrayList<HomePoiListBean> data;

}
