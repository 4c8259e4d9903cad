/*
 * Gson model of a question's detail header, with counts, location, status text, a button title and
 * action, and share data; DiscussionBean pairs it with the answer list.
 */
package com.telnetor.android.ui.qa.bean;

import com.telnetor.android.ui.bean.ShareModel;
import com.google.gson.annotations.Expose;

public class QuestionDeatilBean {
    @Expose
    public int answerCount ;
    @Expose
    public String backgroundColor ;
    @Expose
    public String buttonAction ;
    @Expose
    public String buttonTitle ;
    @Expose
    public int commentCount ;
    @Expose
    public String content ;
    @Expose
    public String createdTime ;
    @Expose
    public String description ;
    @Expose
    public int duration ;
    /**
     * Fields typed as Object, here and below, take whatever JSON shape arrives, so readers must
     * check the runtime type before casting.
     */
    @Expose
    public Object gmtCreated ;
    @Expose
    public int honorLevel ;
    @Expose
    public boolean isFollow ;
    @Expose
    public int likeCount ;
    @Expose
    public int listenCount ;
    @Expose
    public String locationName ;
    @Expose
    public int locationType ;
    @Expose
    public Object participants ;
    @Expose
    public int questionId ;
    @Expose
    public Object shopId ;
    @Expose
    public Object shopName ;
    @Expose
    public String statusDesc ;
    /**
     * Here type is a string, unlike the int type in AnswerItemBean.
     */
    @Expose
    public String type ;
    @Expose
    public String url ;
    @Expose
    public Object userCity ;
    @Expose
    public String userId ;
    @Expose
    public Object userLogo ;
    @Expose
    public Object userName ;
    @Expose
    public int viewCount ;
    @Expose
    public ShareModel shareModel ;
}
