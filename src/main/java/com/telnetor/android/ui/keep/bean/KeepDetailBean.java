/*
 * Gson model for a keep's detail screen, bundling the keep info, today's task, the calendar block,
 * a ranking list, the join state, button label, share data and the most-liked note.
 */
package com.telnetor.android.ui.keep.bean;

import com.telnetor.android.ui.bean.ShareModel;
import com.google.gson.annotations.Expose;

public class KeepDetailBean {
    @Expose public KeepEventItem keepInfo;

    @Expose public KeepTaskBean todayTask;
    @Expose public KeepDetailCalendar calendar;
    @Expose public KeepEvent userRank;
    @Expose public boolean hasKeep;
    @Expose public String btnName;
    @Expose public ShareModel shareModel;
    @Expose public KeepBestBean mostLikeNote;
}
