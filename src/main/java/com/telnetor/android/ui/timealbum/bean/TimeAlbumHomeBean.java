/*
 * Plain fields for a task home screen: texts, the number of images needed, links, share data and
 * music. The treaty and the button are each described by a StatusBean holding a status, a text and
 * a url.
 */
package com.telnetor.android.ui.timealbum.bean;

import com.telnetor.android.ui.bean.ShareModel;

public class TimeAlbumHomeBean {

    //任务列表状态
    public int status;
    //任务标题
    public String title;
    //任务副标题
    public String subTitle;
    public String editTip;
    //需要上传图片数量
    public int imgNum;
    //底部提示语
    public String tip;
    public String backgroundImageUrl;
    public StatusBean treaty;
    //规则url
    public String ruleUrl;
    public StatusBean button;
    //任务id
    public String taskId;
    //收货地址
    public String addressUrl;
    public ShareModel shareModel;
    //背景音乐
    public String music;


    public static class StatusBean {
        public int status;
        public String text;
        public String url;
    }
}
