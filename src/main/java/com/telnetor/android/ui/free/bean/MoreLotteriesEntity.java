/*
 * Gson model of another lottery offered for sign-up, listed as view type 4.
 */
package com.telnetor.android.ui.free.bean;

import com.telnetor.android.ui.travels.bean.BaseBean;
import com.google.gson.annotations.Expose;

/**
 * @desc 更多抽奖活动实体类
 */

public class MoreLotteriesEntity extends BaseBean {
    @Expose
    public String imageUrl;
    @Expose
    public String title;
    @Expose
    public String subTitle;
    @Expose
    public String content; // 描述
    @Expose
    public String price;
    @Expose
    public String url;
    @Expose
    public String joinerType;
    /**
     * Stays false when the response omits the field.
     */
    @Expose
    public boolean flag = false;// 是否满额

    public int viewType = 4;

    @Override
    public int getViewType() {
        return viewType;
    }
}
