/*
 * A titled list of LotteriesBean with a more link's text and URL, all read by Gson.
 */
package com.telnetor.android.ui.index.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class LotteryHistoryBean {

    @Expose
    public String title;
    @Expose
    public String moreText;
    @Expose
    public String moreUrl;
    @Expose
    public List<LotteriesBean> lotteries;

}
