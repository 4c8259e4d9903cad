/*
 * Root Gson model for the keep home page, combining the banner, the user's calendar, a pinned
 * post, recommended keeps and the user's own keeps.
 */
package com.telnetor.android.ui.keep.bean;

import com.google.gson.annotations.Expose;

import java.util.HashMap;

public class KeepIndexBean {
    /** banner 图 **/
    @Expose public HashMap<String,String> banner;

    /** 日历相关 **/
    @Expose public KeepDetailCalendar userCalendar;

    /** 头部位置的置顶帖子 **/
    @Expose public TopContentBean topContent;

    /** 推荐的活动列表 **/
    @Expose public KeepEvent hotKeeps;

    /** 我的活动列表 **/
    @Expose public KeepMyKeepsBean myKeeps;


}
