/*
 * Models a live-stream card: icon, tags, titles, a view count kept as text and a link, with
 * ExtBizInfo carrying stream and host identifiers.
 */
package com.telnetor.android.ui.index.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class EssentialLivesEntity {

    @Expose
    public String icon;
    @Expose
    public List<String> tags;
    @Expose
    public String title;
    @Expose
    public String subTitle;
    @Expose
    public String viewCount;
    @Expose
    public String url;
    @Expose
    public ExtBizInfo extBizInfo; //附加辅助信息

    public class ExtBizInfo {
        @Expose
        public String liveId; //直播间标识
        @Expose
        public String liveStatus; //直播间状态
        @Expose
        public String userId; //用户标识
        @Expose
        public String userName; //用户名
        @Expose
        public String userLogo; //用户头像
        /**
         * A plain boolean, so it reads false when the JSON omits it.
         */
        @Expose
        public boolean mini; //是否支持小程序 true-支持，false-不支持
    }
}
